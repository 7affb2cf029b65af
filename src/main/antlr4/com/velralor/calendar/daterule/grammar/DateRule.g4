/*
 * Relative date rules, e.g. T-1d, T+1M d5 or T-1y M1 d1.
 *
 * T is the (calendar aligned) reference date. After a sign come the relative shifts, each a number
 * followed by its unit letter, then the absolute settings, each a unit letter followed by a number.
 * Unit letters follow the Java date patterns: y year, Q quarter, M month, w week, d day, u day of
 * week (1 = Monday), H hour, m minute, s second. Each unit is written at most once, largest first.
 */
grammar DateRule;

start : daterule EOF ;

daterule : prefix=PREFIX ( plusminus=( PLUS | MINUS ) relative absolute )? ;

relative : RELYEAR? RELQUARTER? RELMONTH? RELWEEK? RELDAY? RELHOUR? RELMINUTE? RELSECOND? ;

absolute : ABSYEAR? ABSQUARTER? ABSMONTH? ABSWEEK? ABSDAY? ABSDOW? ABSHOUR? ABSMINUTE? ABSSECOND? ;

PREFIX : 'T' ;
PLUS : '+' ;
MINUS : '-' ;

RELYEAR : DIGITS 'y' ;
RELQUARTER : DIGITS 'Q' ;
RELMONTH : DIGITS 'M' ;
RELWEEK : DIGITS 'w' ;
RELDAY : DIGITS 'd' ;
RELHOUR : DIGITS 'H' ;
RELMINUTE : DIGITS 'm' ;
RELSECOND : DIGITS 's' ;

ABSYEAR : 'y' DIGITS ;
ABSQUARTER : 'Q' DIGITS ;
ABSMONTH : 'M' DIGITS ;
ABSWEEK : 'w' DIGITS ;
ABSDAY : 'd' DIGITS ;
ABSDOW : 'u' DIGITS ;
ABSHOUR : 'H' DIGITS ;
ABSMINUTE : 'm' DIGITS ;
ABSSECOND : 's' DIGITS ;

fragment DIGITS : [0-9]+ ;

WS : [ \t\r\n]+ -> skip ;

// Any other character becomes a token no rule accepts, so the parse fails instead of skipping it
ERR : . ;
