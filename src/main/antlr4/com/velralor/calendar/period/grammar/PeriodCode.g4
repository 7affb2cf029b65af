/*
 * Period codes: relative (M01, D-01, H05[+01:00]), absolute (2024M03, 2024D0305-H05), fixed
 * (SPOT, BOM, GWD), financial tenors (SP, ON, 3M) and spreads of two codes (S01-S02).
 * A leading G marks a gas period; in absolute codes it follows the year (2024GQ01).
 */
grammar PeriodCode;

// The factory calls test() a second time, at end of input, and rejects the code when that call
// fails in this rule. The predicate makes it fail there whenever the first parse reported a
// syntax error, so a code with stray or missing parts gives Invalid.
test
    : {getNumberOfSyntaxErrors() == 0}? multiline EOF
    ;

// Several codes, one a line: the last one is the result.
multiline
    : period (NEWLINE+ period)* NEWLINE*
    ;

// An absolute day, 2024D0305, or an absolute day-ahead, 2024DA0305 (PERIOD is MMDD).
dayperiod
    : ABS_YEAR GAS? (D | DAYAHEAD) PERIOD
    ;

// The intraday alternatives come before Day, so 2024D0305-H05 is an hour rather than a spread
// of a day and a relative hour.
period
    : period MINUS period                       # Spread
    | dayperiod MINUS QH PERIOD tz?             # QuarterHour
    | QH PERIOD tz?                             # QuarterHour
    | dayperiod MINUS HH PERIOD tz?             # HalfHour
    | HH PERIOD tz?                             # HalfHour
    | dayperiod MINUS H PERIOD tz?              # Hour
    | H PERIOD tz?                              # Hour
    | dayperiod                                 # Day
    | GAS? D PERIOD                             # Day
    | GAS? DAYAHEAD PERIOD                      # Dayahead
    | ABS_YEAR? GAS? W PERIOD                   # Week
    | ABS_YEAR? GAS? WKD PERIOD                 # Weekend
    | ABS_YEAR? GAS? WW PERIOD                  # WorkingWeek
    | ABS_YEAR? GAS? HM ENDDAY? PERIOD          # HalfMonth
    | ABS_YEAR? GAS? M PERIOD                   # Month
    | ABS_YEAR? GAS? Q PERIOD                   # Quarter
    | ABS_YEAR? GAS? S PERIOD                   # Season
    | ABS_YEAR? GAS? HY PERIOD                  # HalfYear
    | ABS_YEAR GAS? USW                         # Winter
    | GAS? USW PERIOD                           # Winter
    | ABS_YEAR GAS? USP                         # Spring
    | GAS? USP PERIOD                           # Spring
    | ABS_YEAR GAS? USS                         # Summer
    | GAS? USS PERIOD                           # Summer
    | ABS_YEAR GAS? Y MONTHNAME                 # YearMonth
    | GAS? Y MONTHNAME PERIOD                   # YearMonth
    | ABS_YEAR GAS? Y                           # Year
    | GAS? Y PERIOD                             # Year
    | ABS_YEAR? GAS? EOM PERIOD                 # EndOfMonth
    | ABS_YEAR? GAS? EOQ PERIOD                 # EndOfQuarter
    | ABS_YEAR GAS? EOY                         # EndOfYear
    | GAS? EOY PERIOD                           # EndOfYear
    | GAS? (BOW | BOM | BOQ | BOY) ENDDAY?      # Balance
    | GAS? WD                                   # WithinDay
    | GAS? SAT                                  # Saturday
    | GAS? SUN                                  # Sunday
    | SPOT                                      # Spot
    | PROMPT                                    # Prompt
    | DTD                                       # Dated
    | (SP | ON | TN | SN | SW)                  # Financial
    | (DIGIT | PERIOD) W                        # FinancialWeek
    | (DIGIT | PERIOD) M                        # FinancialMonth
    | (DIGIT | PERIOD) Y                        # FinancialYear
    | CUSTOM                                    # Custom
    ;

// A timezone or offset in square brackets: [+01:00], [Z], [Europe/London].
tz
    : TZNAME
    ;

// Keywords; the longest match wins, so SPOT is not SP + OT and WKD is not W + KD.
SPOT     : 'SPOT' ;
PROMPT   : 'PROMPT' ;
DTD      : 'DTD' ;
SAT      : 'SAT' ;
SUN      : 'SUN' ;
WD       : 'WD' ;
BOW      : 'BOW' ;
BOM      : 'BOM' ;
BOQ      : 'BOQ' ;
BOY      : 'BOY' ;
EOM      : 'EOM' ;
EOQ      : 'EOQ' ;
EOY      : 'EOY' ;
USW      : 'USW' ;
USP      : 'USP' ;
USS      : 'USS' ;
SP       : 'SP' ;
ON       : 'ON' ;
TN       : 'TN' ;
SN       : 'SN' ;
SW       : 'SW' ;
MONTHNAME
    : 'JAN' | 'FEB' | 'MAR' | 'APR' | 'MAY' | 'JUN'
    | 'JUL' | 'AUG' | 'SEP' | 'OCT' | 'NOV' | 'DEC'
    ;
DAYAHEAD : 'DA' ;
D        : 'D' ;
QH       : 'QH' ;
HH       : 'HH' ;
HM       : 'HM' ;
HY       : 'HY' ;
H        : 'H' ;
WKD      : 'WKD' ;
WW       : 'WW' ;
W        : 'W' ;
M        : 'M' ;
Q        : 'Q' ;
S        : 'S' ;
Y        : 'Y' ;
GAS      : 'G' ;

// A year is four digits followed by a code letter (2024M03); the MMDD of 2024D0305 never is.
ABS_YEAR : [0-9] [0-9] [0-9] [0-9] {Character.isLetter(_input.LA(1))}? ;
DIGIT    : [0-9] ;
// A minus sign belongs to the number (M-01, QH-05) unless a code letter follows the digits, as
// in the spread 2024M01-2024M02, where it is the separator. Checking for a digit as well keeps
// the lexer from settling for a shorter number there (-202 of -2024M02).
PERIOD
    : [0-9]+
    | '-' [0-9]+ {!Character.isLetterOrDigit(_input.LA(1))}?
    ;
MINUS    : '-' ;
ENDDAY   : '(' [0-9]+ ')' ;
TZNAME   : '[' ~[\]\r\n]+ ']' ;
CUSTOM   : '\'' ~['\r\n]+ '\'' ;
NEWLINE  : '\r'? '\n' ;
WS       : [ \t]+ -> skip ;
// Any other character reaches the parser as a token of its own, so it is a syntax error there.
ANY      : . ;
