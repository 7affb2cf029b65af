package com.velralor.calendar.period;

/**
 * Relative periods used in finance, such as Spot, Overnight, Tom-next, Spot-next and Spot-week, as well as
 * Week, Month and Year tenors.
 */
public interface FinancialPeriodCode extends PeriodCode {
    /**
     * SP to SW are fixed tenors with no count. W, M and Y carry a count set through setPeriod.
     */
    enum financialPeriodType {
        /**
         * Spot
         */
        SP,
        /**
         * Overnight
         */
        ON,
        /**
         * Tom-next
         */
        TN,
        /**
         * Spot-next
         */
        SN,
        /**
         * Spot-week
         */
        SW,
        /**
         * Week
         */
        W,
        /**
         * Month
         */
        M,
        /**
         * Year
         */
        Y
    }

    /**
     * Set the number of periods, e.g. 3 for three months
     *
     * @param period the number of periods
     * @return This period code
     */
    default FinancialPeriodCode setPeriod(int period) {
        // The default ignores the value and returns this unchanged, so getPeriod stays 0. Counted
        // tenors must override both methods.
        return this;
    }

    /**
     * The number of periods
     *
     * @return the number of periods, 0 by default
     */
    default int getPeriod() {
        return 0;
    }

    /**
     * The period type, e.g. ON, TN, M, etc
     *
     * @return the underlying enum type
     */
    financialPeriodType getFinancialPeriodType();

    @Override
    default PeriodCodeType getType() {
        // All financial codes are typed, relative and financial unless an implementation overrides
        // these defaults.
        return PeriodCodeType.Financial;
    }

    @Override
    default boolean isRelative() {
        return true;
    }

    @Override
    default boolean isFinancial() {
        return true;
    }
}
