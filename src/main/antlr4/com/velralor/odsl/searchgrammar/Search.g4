grammar Search;

// A search query: words and "quoted words", #tags, name:value, field=value (or <, >, <=, >=, !=),
// NOT or - to exclude a term, OR between terms and ( ) to group.

start : or* EOF ;

term  : group | not | tag | named | field | words | word ;

group : '(' or* ')' ;

or    : term ( OR term )* ;

not   : ( NOT | '-' ) term ;

tag   : '#' WORD ;

named : WORD ':' ( words | word ) ;

field : WORD ( '=' | '!=' | '<' | '>' | '<=' | '>=' ) ( words | word ) ;

word  : WORD ;

words : '"' word+ '"' ;

OR    : 'OR' | '|' ;

NOT   : 'NOT' ;

WORD  : ~[ \t\r\n"()#:=!<>|-] ~[ \t\r\n"():=!<>|]* ;

WS    : [ \t\r\n]+ -> skip ;
