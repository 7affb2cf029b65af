/*
 * Compares period codes in three ways: it classifies how two absolute date ranges relate, it gives
 * a sort order for any two period codes, and it gives a sort order for relative code strings. The
 * two orderings share compareSameType, which ranks codes within one type using prefix rules. For
 * strings, getTypeFromRelative first infers the type from the code's leading letters. Every method
 * is static and holds no state.
 */
package com.velralor.calendar.period;

import com.velralor.calendar.period.type.Custom;

import java.time.temporal.ChronoUnit;

public class PeriodCodeComparison {

    /**
     * Treats each range as a span of whole days with an inclusive end, since adjacency means the
     * end plus one day equals the other start. For example, x = 1–31 Jan and y = 1–29 Feb: x
     * starts first and Jan 31 + 1 day = Feb 1, so the result is ImmediatelyBefore.
     */
    public static PeriodCodeRelationship compare(AbsolutePeriodCode x, AbsolutePeriodCode y) {
        // With the same start, the range that ends later contains the other.
        if(x.getStart().equals(y.getStart())) {
            if(x.getEnd().equals(y.getEnd())) {
                return PeriodCodeRelationship.Equal;
            }
            if(x.getEnd().isBefore(y.getEnd())) {
                return PeriodCodeRelationship.ContainedIn;
            }
            return PeriodCodeRelationship.Contains;
        } else if (x.getStart().isBefore(y.getStart())) {
            // x starts earlier, so ending on or after y's end means x covers all of y.
            if (x.getEnd().equals(y.getEnd()) || x.getEnd().isAfter(y.getEnd())) {
                return PeriodCodeRelationship.Contains;
            } else if (x.getEnd().plus(1, ChronoUnit.DAYS).equals(y.getStart())) {
                return PeriodCodeRelationship.ImmediatelyBefore;
            }
            return PeriodCodeRelationship.Before;
        } else {
            // Here x starts after y. Ending on or before y's end puts x inside y.
            if(x.getEnd().equals(y.getEnd()) || x.getEnd().isBefore(y.getEnd())) {
                return PeriodCodeRelationship.ContainedIn;
            } else if (y.getEnd().plus(1, ChronoUnit.DAYS).equals(x.getStart())) {
                // Mirrors the ImmediatelyBefore test: y's last day plus one day is x's first day.
                return PeriodCodeRelationship.ImmediatelyAfter;
            }
            return PeriodCodeRelationship.After;
        }
    }


    /**
     * Orders by the difference of getHashCode values, then by the PeriodCodeType declaration
     * order, then by a tie-break chosen by p1's class or kind. Only the sign of the result is
     * meaningful. If the hashes and types match but one code is relative and the other absolute,
     * no tie-break applies and the result is 0.
     */
    public static int compare(PeriodCode p1, PeriodCode p2) {
        if(p1.equals(p2)) {
            return 0;
        }
        PeriodCodeType pt1 = p1.getType();
        PeriodCodeType pt2 = p2.getType();
        int diff = p1.getHashCode() - p2.getHashCode();
        if(diff == 0) {
            diff = pt1.ordinal() - pt2.ordinal();
        }
        if(diff == 0) {
            // Custom codes have no inner structure to compare, so their code text decides the
            // order.
            if(p1 instanceof Custom) {
                return p1.getCode().compareTo(p2.getCode());
            }
            if(p1 instanceof HybridPeriodCode) {
                // Hybrid codes are ordered by recursing on their near legs.
                return compare(((HybridPeriodCode)p1).getNearLeg(), ((HybridPeriodCode)p2).getNearLeg());
            }
            if (p1.isRelative() && p2.isRelative()) {
                // Relative codes are ranked first by code text through the per-type rank, then by
                // the numeric period offset.
                diff = compareSameType(pt1, p1.getCode(), p2.getCode());
                if(diff == 0) {
                    if (p1 instanceof FinancialPeriodCode) {
                        FinancialPeriodCode f1 = (FinancialPeriodCode) p1;
                        FinancialPeriodCode f2 = (FinancialPeriodCode) p2;
                        diff = f1.getPeriod() - f2.getPeriod();
                    } else {
                        RelativePeriodCode r1 = (RelativePeriodCode) p1;
                        RelativePeriodCode r2 = (RelativePeriodCode) p2;
                        diff = r1.getPeriod() - r2.getPeriod();
                    }
                }
            } else if (!p1.isRelative() && !p2.isRelative()) {
                AbsolutePeriodCode a1 = (AbsolutePeriodCode) p1;
                AbsolutePeriodCode a2 = (AbsolutePeriodCode) p2;
                // Absolute codes of equal hash and type are ordered by start date.
                diff = a1.getStart().compareTo(a2.getStart());
            }
        }
        return diff;
    }

    /**
     * Example: "QH1" against "M1" gives Intraday (ordinal 1) minus Month (ordinal 10) = -9, so the
     * intraday code sorts first. The rank helper is consulted only when the types match.
     */
    public static int compare(String rel1, String rel2) {
        if(rel1.equals(rel2)) {
            return 0;
        } else {
            PeriodCodeType p1 = getTypeFromRelative(rel1);
            PeriodCodeType p2 = getTypeFromRelative(rel2);
            int diff = p1.ordinal() - p2.ordinal();
            return diff != 0 ? diff : compareSameType(p1, rel1, rel2);
        }
    }

    /**
     * Week, Weekend, Day, CalendarDay and Quarter codes all tie here, so any order among them must
     * come from the caller, such as the period offset.
     */
    private static int compareSameType(PeriodCodeType p1, String rel1, String rel2){
        switch (p1){
                case Week:
                case Weekend:
            case Day:
            case CalendarDay:
            case Quarter:
                return 0;
            case Financial:
                return Integer.compare(rankFinancial(rel1), rankFinancial(rel2));
            case Intraday:
                return Integer.compare(rankIntraday(rel1), rankIntraday(rel2));
            case Short:
                return Integer.compare(rankShort(rel1), rankShort(rel2));
            case Balance:
                return Integer.compare(rankBalance(rel1), rankBalance(rel2));
            case Season:
                return Integer.compare(rankSeason(rel1), rankSeason(rel2));
            case Month:
                // The arguments are swapped, which reverses the rank. For "M1" against "HM1" this
                // is compare(rankMonth("HM1")=0, rankMonth("M1")=2) < 0, so "M1" sorts before
                // "HM1".
                return Integer.compare(rankMonth(rel2), rankMonth(rel1));
            case Year:
                return Integer.compare(rankYear(rel1), rankYear(rel2));
        }
        // Any other type is ordered by its code text.
        return rel1.compareTo(rel2);
    }

    /**
     * Balance codes are ordered by horizon: week, month, quarter, year, then anything else.
     */
    private static int rankBalance(String rel) {
        if (rel.startsWith("BOW")) return 0;
        if (rel.startsWith("BOM")) return 1;
        if (rel.startsWith("BOQ")) return 2;
        if (rel.startsWith("BOY")) return 3;
        return 4;
    }

    /**
     * "GY" codes sort ahead of every other year code.
     */
    private static int rankYear (String rel) {
        if(rel.startsWith("GY")) return 0;
        return 2;
    }

    private static int rankSeason(String rel) {
        if(rel.startsWith("S")) return 0;
        return 1;
    }

    private static int rankMonth (String rel) {
        if(rel.startsWith("HM")) return 0;
        if(rel.startsWith("BOM")) return 1;
        return 2;
    }

    /**
     * Exact matches only, so "SUN" and any other short code share the last rank of 4.
     */
    private static int rankShort (String rel) {
        if(rel.equals("SPOT")) return 0;
        if(rel.equals("PROMPT")) return 1;
        if(rel.equals("DTD")) return 2;
        if(rel.equals("SAT")) return 3;
        return 4;
    }

    /**
     * "HH" is tested before "H" because half-hour codes also start with "H". Codes such as "WD"
     * fall to rank 3.
     */
    private static int rankIntraday(String rel) {
        if(rel.startsWith("QH")) return 0;
        if(rel.startsWith("HH")) return 1;
        if(rel.startsWith("H")) return 2;
        return 3;
    }

    /**
     * Named tenors come first in a fixed sequence, then any code ending in W (weeks), then any
     * ending in M (months), then the rest. "SW" is caught by its exact test before the W-suffix
     * test.
     */
    private static int rankFinancial(String rel) {
        if(rel.equals("SPOT")) return 0;
        if(rel.equals("ON")) return 1;
        if(rel.equals("TN")) return 2;
        if(rel.equals("SN")) return 3;
        if(rel.equals("SW")) return 4;
        if(rel.endsWith("W")) return 5;
        if(rel.endsWith("M")) return 6;
        return 7;
    }

    /**
     * The first matching test wins, so the order of the checks is part of the rules. Examples:
     * "WD" is caught as Intraday before the W test; "SUN" is Short before the S test; "HM1" passes
     * the intraday exclusion, then reaches the HM test and becomes Month; "3M" matches no prefix
     * and falls through to Financial by its suffix.
     */
    public static PeriodCodeType getTypeFromRelative(String relative) {
        // Codes starting with "H" count as intraday unless they are half-month ("HM") or half-year
        // ("HY") codes.
        if(relative.equals("WD") || relative.startsWith("QH") || relative.startsWith("HH") || (relative.startsWith("H") && !relative.startsWith("HM") && !relative.startsWith("HY"))){
            return PeriodCodeType.Intraday;
        }
        if(relative.equals("SPOT") || relative.equals("DTD") || relative.equals("SAT") || relative.equals("SUN") || relative.equals("PROMPT")) {
            return PeriodCodeType.Short;
        }
        // "DTD" was already taken as Short, so only the remaining D-prefixed codes reach Day.
        if(relative.startsWith("D")) {
            return PeriodCodeType.Day;
        }
        // Must precede the W test, since "WKD" also starts with "W".
        if(relative.startsWith("WKD")) {
            return PeriodCodeType.Weekend;
        }
        if(relative.startsWith("WW")) {
            return PeriodCodeType.Week;
        }
        if (relative.startsWith("W")) {
            return PeriodCodeType.Week;
        }
        if (relative.startsWith("BOW")) {
            return PeriodCodeType.Balance;
        }
        if(relative.startsWith("M")) {
            return PeriodCodeType.Month;
        }
        if (relative.startsWith("BOM")) {
            return PeriodCodeType.Balance;
        }
        if (relative.startsWith("HM")) {
            return PeriodCodeType.Month;
        }
        if(relative.startsWith("Q")) {
            return PeriodCodeType.Quarter;
        }
        if (relative.startsWith("BOQ")) {
            return PeriodCodeType.Balance;
        }
        // S-prefixed codes are seasons except the financial tenors SP, SN and SW. SPOT, SAT and
        // SUN never get here because the Short test matched them above.
        if (relative.startsWith("S") && !relative.equals("SP") && !relative.equals("SN") && !relative.equals("SW")) {
            return PeriodCodeType.Season;
        }
        if (relative.startsWith("HY")) {
            return PeriodCodeType.Season;
        }
        if(relative.startsWith("Y")) {
            return PeriodCodeType.Year;
        }
        if (relative.startsWith("BOY")) {
            return PeriodCodeType.Balance;
        }
        if (relative.startsWith("GY")) {
            return PeriodCodeType.Year;
        }
        // Fallback for tenor codes, where the suffix checks take counts such as "2W", "6M" or
        // "1Y".
        if (relative.equals("SP") || relative.equals("ON") || relative.equals("SN") || relative.equals("TN") || relative.equals("SW") || relative.endsWith("W") || relative.endsWith("M") || relative.endsWith("Y")) {
            return PeriodCodeType.Financial;
        }

        return PeriodCodeType.Invalid;
    }

}
