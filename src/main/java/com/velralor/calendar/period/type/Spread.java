/*
 * Pairs a near leg and a far leg into one spread code, in a relative form that holds two relative
 * codes and an absolute form that holds two absolute codes. setLegs checks the leg kind, throws a
 * RuntimeException on any other kind, and otherwise stores the legs on the receiver and returns
 * it. Converting between the forms resolves each leg through the curve date and builds a new
 * Spread. Both forms use the near leg for start and expiry and the far leg for the end, each
 * resolved by the curve date, and both join the leg codes with a hyphen.
 */
package com.velralor.calendar.period.type;

import com.velralor.calendar.CurveDate;
import com.velralor.calendar.UTCDate;
import com.velralor.calendar.period.AbsolutePeriodCode;
import com.velralor.calendar.period.HybridPeriodCode;
import com.velralor.calendar.period.PeriodCode;
import com.velralor.calendar.period.PeriodCodeType;
import com.velralor.calendar.period.RelativePeriodCode;

public class Spread {

    public HybridPeriodCode RELATIVE = new HybridPeriodCode() {

        RelativePeriodCode near;
        RelativePeriodCode far;

        @Override
        public HybridPeriodCode setLegs(PeriodCode from, PeriodCode to) {
            // A null leg fails instanceof, so it throws as well.
            if (from instanceof RelativePeriodCode && to instanceof RelativePeriodCode) {
                this.near = (RelativePeriodCode) from;
                this.far = (RelativePeriodCode) to;
            } else {
                throw new RuntimeException("Only relative period codes can used in a relative spread");
            }
            return this;
        }

        @Override
        public PeriodCode getNearLeg() {
            return this.near;
        }

        @Override
        public PeriodCode getFarLeg() {
            return this.far;
        }

        @Override
        public HybridPeriodCode getAbsolutePeriodCode(CurveDate curveDate) {
            // Each leg is resolved on its own by the curve date, and a new Spread holds the
            // result, so this relative spread is unchanged.
            AbsolutePeriodCode fa = curveDate.getAbsolute(near);
            AbsolutePeriodCode ta = curveDate.getAbsolute(far);
            return new Spread().ABSOLUTE.setLegs(fa, ta);
        }

        @Override
        public HybridPeriodCode getRelativePeriodCode(CurveDate curveDate) {
            // Already relative, so the curve date is not used.
            return this;
        }

        @Override
        public HybridPeriodCode next() {
            // Both legs step together and keep their gap, so QH01-QH03 becomes QH02-QH04.
            return new Spread().RELATIVE.setLegs(this.near.next(), this.far.next());
        }

        @Override
        public HybridPeriodCode previous() {
            return new Spread().RELATIVE.setLegs(this.near.previous(), this.far.previous());
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            // The near leg supplies the start and the expiry and the far leg supplies the end,
            // each looked up through the curve date.
            return curveDate.getStart(this.near);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return curveDate.getEnd(this.far);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return curveDate.getExpiry(this.near);
        }

        @Override
        public String getCode() {
            // Two relative season legs give S01-S03.
            return this.near.getCode() + "-" + this.far.getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Spread;
        }

        @Override
        public boolean isRelative() {
            return true;
        }

        @Override
        public boolean isHybrid() {
            return true;
        }

    };

    public HybridPeriodCode ABSOLUTE = new HybridPeriodCode() {

        AbsolutePeriodCode near;
        AbsolutePeriodCode far;

        @Override
        public HybridPeriodCode setLegs(PeriodCode from, PeriodCode to) {
            // Mirrors the relative form's check: relative or null legs throw.
            if (from instanceof AbsolutePeriodCode && to instanceof AbsolutePeriodCode) {
                this.near = (AbsolutePeriodCode) from;
                this.far = (AbsolutePeriodCode) to;
            } else {
                throw new RuntimeException("Only absolute period codes can used in an absolute spread");
            }
            return this;
        }

        @Override
        public PeriodCode getNearLeg() {
            return this.near;
        }

        @Override
        public PeriodCode getFarLeg() {
            return this.far;
        }

        @Override
        public HybridPeriodCode getAbsolutePeriodCode(CurveDate curveDate) {
            // Already absolute, so it is returned as is.
            return this;
        }

        @Override
        public HybridPeriodCode getRelativePeriodCode(CurveDate curveDate) {
            // Each leg is converted back by the curve date into a new relative spread.
            RelativePeriodCode fr = curveDate.getRelative(near);
            RelativePeriodCode tr = curveDate.getRelative(far);
            return new Spread().RELATIVE.setLegs(fr, tr);
        }

        @Override
        public HybridPeriodCode next() {
            // Each absolute leg steps by its own unit, so 2024S02-2025S01 becomes 2025S01-2025S02.
            return new Spread().ABSOLUTE.setLegs(this.near.next(), this.far.next());
        }

        @Override
        public HybridPeriodCode previous() {
            return new Spread().ABSOLUTE.setLegs(this.near.previous(), this.far.previous());
        }

        @Override
        public UTCDate getStart(CurveDate curveDate) {
            return curveDate.getStart(this.near);
        }

        @Override
        public UTCDate getEnd(CurveDate curveDate) {
            return curveDate.getEnd(this.far);
        }

        @Override
        public UTCDate getExpiry(CurveDate curveDate) {
            return curveDate.getExpiry(this.near);
        }

        @Override
        public String getCode() {
            return this.near.getCode() + "-" + this.far.getCode();
        }

        @Override
        public PeriodCodeType getType() {
            return PeriodCodeType.Spread;
        }

        @Override
        public boolean isRelative() {
            // Only this form reports non-relative, and both forms report hybrid.
            return false;
        }

        @Override
        public boolean isHybrid() {
            return true;
        }

    };

}
