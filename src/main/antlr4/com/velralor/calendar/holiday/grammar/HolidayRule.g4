/*
 * A holiday rule, one per line, for example:
 *   'Christmas Day' 25 December shiftOnSaturday=2 shiftOnSunday=1
 *   'Christmas' 24 December to 26 December
 *   'Spring Bank Holiday' last Monday in May
 *   'Labor Day' first Monday in September
 *   'Harvest' penultimate Friday of October     (or: second to last Friday of October)
 *   every Saturday
 *   Easter Monday validFrom=2000
 * Keywords, day and month names are case-insensitive; names are quoted with ' or ".
 */
grammar HolidayRule;

options { caseInsensitive = true; }

start
    : rule EOF
    ;

rule
    : name=(STRING | QUOTED)? dom=INT month=MONTHNAME ((TO | DASH) todom=INT tomonth=MONTHNAME)? option*        # Actual
    | name=(STRING | QUOTED)? THE? LAST DOW (IN | OF) MONTHNAME option*                                           # Last
    | EVERY DOW option*                                                                                          # Every
    | name=(STRING | QUOTED)? THE? ord=(FIRST | SECOND | THIRD | FOURTH) DOW (IN | OF) MONTHNAME option*          # Ordinal
    | hol=(EASTERSUNDAY | EASTERMONDAY | MAUNDYTHURSDAY | GOODFRIDAY | ASCENSIONDAY
          | CORPUSCHRISTI | PENTECOST | VICTORIADAY | WHITMONDAY) option*                                          # Named
    | name=(STRING | QUOTED)? THE? PENULTIMATE DOW (IN | OF) MONTHNAME option*                                    # Penultimate
    ;

// The option keyword comes first: HolidayRuleGrammar switches on the type of the option's first token.
option
    : (SHIFTONSATURDAY | SHIFTONSUNDAY | SHIFTONMONDAY | SHIFTONTUESDAY | SHIFTONWEDNESDAY
      | SHIFTONTHURSDAY | SHIFTONFRIDAY | VALIDFROM | VALIDTO | REPEATS | REPEATSTART) EQ? value=INT
    ;

// Token types are numbered in the order of the rules below.

// 1-13
STRING : '"' ~["\r\n]* '"' ;
QUOTED : '\'' ~['\r\n]* '\'' ;
INT : '-'? [0-9]+ ;
EQ : '=' ;
TO : 'to' ;
DASH : '-' ;
IN : 'in' ;
OF : 'of' ;
THE : 'the' ;
DOW : 'monday' | 'tuesday' | 'wednesday' | 'thursday' | 'friday' | 'saturday' | 'sunday' ;
MONTHNAME : 'january' | 'february' | 'march' | 'april' | 'may' | 'june' | 'july' | 'august'
          | 'september' | 'october' | 'november' | 'december' ;
EVERY : 'every' ;
LAST : 'last' ;

// 14-22: named holidays
EASTERSUNDAY : 'easter' (SP 'sunday')? ;
EASTERMONDAY : 'easter' SP 'monday' ;
MAUNDYTHURSDAY : 'maundy' SP 'thursday' ;
GOODFRIDAY : 'good' SP 'friday' ;
ASCENSIONDAY : 'ascension' (SP 'day')? ;
CORPUSCHRISTI : 'corpus' SP 'christi' ;
PENTECOST : 'pentecost' ;
VICTORIADAY : 'victoria' SP 'day' ;
WHITMONDAY : 'whit' SP 'monday' ;

// 23-25
PENULTIMATE : 'penultimate' | 'second' SP ('to' SP)? 'last' ;
WS : [ \t\r\n]+ -> skip ;
UNUSED25 : '\u0000' {false}? ;    // never produced, like 30-32 below

// 26-29: ordinals
FIRST : 'first' | '1st' ;
SECOND : 'second' | '2nd' ;
THIRD : 'third' | '3rd' ;
FOURTH : 'fourth' | '4th' ;

// 30-32: never produced, they keep the option keywords at 33-43
UNUSED30 : '\u0000' {false}? ;
UNUSED31 : '\u0000' {false}? ;
UNUSED32 : '\u0000' {false}? ;

// 33-43: options
SHIFTONSATURDAY : 'shiftOnSaturday' ;
SHIFTONSUNDAY : 'shiftOnSunday' ;
SHIFTONMONDAY : 'shiftOnMonday' ;
SHIFTONTUESDAY : 'shiftOnTuesday' ;
SHIFTONWEDNESDAY : 'shiftOnWednesday' ;
SHIFTONTHURSDAY : 'shiftOnThursday' ;
SHIFTONFRIDAY : 'shiftOnFriday' ;
VALIDFROM : 'validFrom' ;
VALIDTO : 'validTo' ;
REPEATS : 'repeats' ;
REPEATSTART : 'repeatStart' ;

fragment SP : [ \t]+ ;
