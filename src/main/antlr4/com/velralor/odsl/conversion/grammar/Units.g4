grammar Units;

// A unit expression: an optional multiplier followed by a unit code, e.g. "MWh", "100kW",
// "kg/m3" or "2.5 M3". The unit text is looked up as a whole, prefixes are split off by
// UnitGrammar. Text with no unit in it (e.g. "100") gives no unit.

code        : number unit? EOF ;

number      : numberValue? ;

numberValue : NUMBER ;

unit        : UNIT ;

NUMBER      : [0-9]+ ( '.' [0-9]+ )? ( [eE] [+-]? [0-9]+ )? ;

// Anything up to the next blank that does not start with a digit: letters, digits, '/', '%', ...
UNIT        : ~[0-9 \t\r\n] ~[ \t\r\n]* ;

WS          : [ \t\r\n]+ -> skip ;
