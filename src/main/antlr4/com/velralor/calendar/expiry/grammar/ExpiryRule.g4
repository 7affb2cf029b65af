/*
 * Expiry rules: moves from the start of a period to its expiry (or delivery start or end) date, e.g.
 *   go back 1 day using calendar
 *   go back 2 days using calendar if holiday within 1 day before go back 1 day using calendar
 *   go to penultimate thursday of previous month using calendar for months
 *   go to end of previous month unless beginning of month is monday go back 3 days
 *   delivery starts go to beginning of next day
 *   for days go to end of next day delivery ends
 *
 * A rule can be limited to a period code type (for months) and to periods starting before or after a
 * date (before 2024-01-01); these go at the end of the rule, or at its front when the rule ends with
 * "delivery ends". A "delivery starts" rule must start with those words.
 * Moves run in the order written. After an exception (if / unless) the moves that follow run only
 * when the exception holds; "unless" tests the period start and restarts the moves from it.
 */
grammar ExpiryRule;

start : ( FOR periodcode | timelimit )* ( expiry | delivery )? ( FOR periodcode | timelimit )* EOF ;

expiry : move+ ;

delivery : DELIVERYSTARTS move* | move* DELIVERYENDS ;

move : moverel | moveabs | align | exception ;

moverel : GO ( BACK | FORWARD ) go=INT TIME USINGCAL? ;

moveabs : GO TO moveperiod ;

moveperiod : ( BEGINNING | END | INT ORD? | lastday | penultimate ) OF ( PREVIOUS | NEXT )? TIME USINGCAL? ;

penultimate : PENULTIMATE DOW ;

lastday : LAST DOW ;

align : ALIGNF | ALIGNB ;

timelimit : ( BEFORE | AFTER ) date ;

date : year=INT '-' month=INT '-' day=INT ;

periodcode : ALL | BALANCE | CALENDARDAY | TIME | WEEKEND | FIRSTHM | SECONDHM ;

exception : ( UNLESS | IF ) ( holidayproximity | nonbusinessdayproximity | eomday | somday ) ;

holidayproximity : HOLIDAY WITHIN? INT TIME ( BEFORE | AFTER ) ;

nonbusinessdayproximity : NONBUSINESSDAY WITHIN? INT TIME ( BEFORE | AFTER ) ;

eomday : END OF TIME IS DOW ;

somday : BEGINNING OF TIME IS DOW ;

DELIVERYSTARTS : 'delivery starts' ;
DELIVERYENDS : 'delivery ends' ;

TIME : 'quarter hour' 's'? | 'half hour' 's'? | 'hour' 's'? | 'day' 's'? | 'week' 's'? | 'month' 's'?
     | 'quarter' 's'? | 'season' 's'? | 'year' 's'? ;

DOW : 'monday' | 'tuesday' | 'wednesday' | 'thursday' | 'friday' | 'saturday' | 'sunday' ;

ALL : 'all' ;
BALANCE : 'balance' ;
CALENDARDAY : 'calendar day' 's'? ;
WEEKEND : 'weekend' 's'? ;
FIRSTHM : 'first halfmonth' ;
SECONDHM : 'second halfmonth' ;

USINGCAL : 'using calendar' ;
ALIGNF : 'align forward' 's'? ;
ALIGNB : 'align backward' 's'? ;
HOLIDAY : 'holiday' 's'? ;
NONBUSINESSDAY : 'non' [ -] 'business day' 's'? ;

GO : 'go' ;
TO : 'to' ;
OF : 'of' ;
IS : 'is' ;
FOR : 'for' ;
BACK : 'back' ;
FORWARD : 'forward' ;
PREVIOUS : 'previous' ;
NEXT : 'next' ;
BEGINNING : 'beginning' | 'start' ;
END : 'end' ;
LAST : 'last' ;
PENULTIMATE : 'penultimate' ;
BEFORE : 'before' ;
AFTER : 'after' ;
WITHIN : 'within' ;
UNLESS : 'unless' ;
IF : 'if' ;
ORD : 'st' | 'nd' | 'rd' | 'th' ;

INT : [0-9]+ ;

WS : [ \t\r\n]+ -> skip ;

// Any other character becomes a token no rule accepts, so the rule is rejected instead of skipping it
ERR : . ;
