/*
 * OpenDSL: the scripting language run by the OpenDSL walkers (OpenDSLVarVisitor and its
 * subclasses, ODSLQuery, Evaluator).
 *
 * Statements are separated by newlines: a newline is a statement of its own, and every other
 * statement is a single child of its StatementContext. Keywords are case-insensitive.
 *
 * The token type numbers of the operators and of ELSE, ELSEIF and END are fixed: the walkers
 * compare them as numbers (var/Operations.java, ODSLQuery.java, OpenDSLControlVisitor.java),
 * which is why the lexer rules at the end are in a set order and a few never-matching RESERVED
 * tokens fill the gaps. Do not add, remove or reorder lexer rules without checking
 * OpenDSL.tokens against those numbers.
 */
grammar OpenDSL;

options { caseInsensitive = true; }

@lexer::members {
    // The type of the last token emitted, for the keywords that only count as such after a given
    // token (set options, time units, aggregation methods); elsewhere those words are names.
    private int lastTokenType = -1;

    @Override
    public Token emit() {
        Token t = super.emit();
        lastTokenType = t.getType();
        return t;
    }

    private boolean after(int... types) {
        for (int type : types) {
            if (lastTokenType == type) return true;
        }
        return false;
    }

    private boolean wordEnds() {
        int c = _input.LA(1);
        return !(Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$');
    }
}

// ---------------------------------------------------------------------------------------------
// Scripts and statements

start
    : (statement | function | foldingrange | importscript)* EOF
    ;

foldingrange
    : FOLD_START statement* FOLD_END
    ;

statement
    : comment
    | control
    | workflow
    | action
    | transformer
    | extractor
    | typeDeclaration
    | objectDeclaration
    | link
    | print
    | log
    | logout
    | set
    | run
    | trigger
    | save
    | waitcmd
    | tagstmt
    | delete
    | deleteBulk
    | updateBulk
    | rename
    | send
    | sendmail
    | publish
    | returnstmt
    | errors
    | throwerror
    | use
    | sudo
    | qualityCheck
    | qualityCheckWithChecks
    | createIndex
    | aggregationPipeline
    | find
    | aggregate
    | reportstmt
    | fail
    | abort
    | singleLineIfStatement
    | assign
    | method
    | functioncall
    | NL
    ;

assign
    : assignee ASSIGN expression
    ;

assignee
    : id
    | property
    | array
    | dynamicname
    ;

// $(name) or $(object, property), optionally followed by a property / method chain
dynamicname
    : DOLLAR methodbody (PROPERTY methodbody?)*
    ;

importscript
    : IMPORT activevar
    ;

print
    : PRINT expressionOrCondition
    ;

log
    : LOG level=varname expression
    ;

logout
    : LOGOUT
    ;

set
    : SET ( PRECISION integer
          | ROUNDING ROUNDING_METHOD
          | MISSING (IGNORE | number)?
          | CRS (EARTH | PLANAR)
          | OBSERVED OBSERVED_METHOD
          | DISTRIBUTION DISTRIBUTION_METHOD
          | MINIMAL_INTERVAL interval=integer TIMEUNIT
          | CREDENTIALS source=string user=string pass=string
          )
    ;

run
    : RUN service=(ID | ACTION | WORKFLOW | TRANSFORMER | EXTRACTOR | TYPE | REPORT | LINK | EVENT | INDEX | CURVE | TIMESERIES)? processname=varname (COLON version)? (WITH input=varname)? (IN delay=integer TIMEUNIT)? (REASON reason=string)?
    ;

trigger
    : TRIGGER subscription=(ID | STRING) date
    ;

save
    : SAVE (activevar | varname) REPLACE? (REASON reason=string)?
    ;

waitcmd
    : WAIT delay=integer TIMEUNIT
    ;

tagstmt
    : TAG activevar AS varname
    ;

delete
    : DELETE activevar (REASON reason=string)?
    ;

deleteBulk
    : DELETE avservice (WHERE condition)? (REASON reason=string)?
    ;

updateBulk
    : UPDATE avservice (WHERE condition)?
      ( updateOperator (COMMA updateOperator)*
      | PIPELINE pipelineOperator (COMMA pipelineOperator)*
      )
      UPSERT? (REASON reason=string)?
    ;

// set(a = 1, b = 2), inc(count = 1), unset(a) ...
updateOperator
    : (SET | ID) OPEN_PAREN updateOperatorParam (COMMA updateOperatorParam)* CLOSE_PAREN
    ;

updateOperatorParam
    : assign
    | varname
    ;

pipelineOperator
    : pipelineAddFields
    | pipelineProject
    | pipelineReplaceRoot
    | pipelineReplaceWith
    ;

rename
    : RENAME activevar TO newname=(ID | STRING) (REASON reason=string)?
    ;

send
    : SEND variable (TO dest=varname)? (COMMA size=INTEGER)? OPT_NOEVENT?
    ;

sendmail
    : SENDMAIL variable TO dest=varname SUBJECT subject=varname (TEMPLATE template=varname)? (REASON reason=string)?
    ;

publish
    : PUBLISH variable TO dest=varname (REASON reason=string)?
    ;

returnstmt
    : RETURN (singleLineIfExpression | find | aggregate | expression)?
    ;

comment
    : COMMENT
    | LINE_COMMENT
    ;

errors
    : ERRORS (IGNORE | EXIT | RETURN string)
    ;

throwerror
    : THROW message=expression
    ;

use
    : USE environment=ID
    ;

sudo
    : SUDO varname
    ;

// A name: an identifier, a quoted name, or one of the keywords that are also common names
varname
    : ID
    | string
    | ACTION | ALL | BOUNDARIES | BUCKET | BUCKETS | CHECK | CLEAR | CLICK | COLLATION | CONSTRAINT
    | COUNT | CURVE | DEFAULT | DOCUMENTS | EDITOR | ERROR | EVENT | EVERY | EXIT | EXTRACTOR
    | FACET | FILL | GATEWAY | GEO | GRANULARITY | GROUP | IGNORE | INDEX | INPUT | LIMIT | LINK
    | LOG | LOOKUP | MARK | MATCH | MATCHES | MERGE | OPTIONAL | OUT | OUTPUT | PARAM | PHASE
    | PROFILE | PROJECT | REASON | REPLACE | REPORT | RETRY | ROWS | SAMPLE | SELECT | SELECTOR
    | SORT | START | SUBJECT | TAG | TEMPLATE | TEXT | TIMESERIES | TOP | TRANSFORMER | TTL
    | TYPE | UNWIND | WORKFLOW
    ;

publicvar
    : varname
    ;

nl
    : NL+
    ;

// ---------------------------------------------------------------------------------------------
// Quality checks and indexes

qualityCheck
    : (result=varname ASSIGN)? CHECK id SAVE?
    ;

qualityCheckWithChecks
    : (result=varname ASSIGN)? CHECK id WITH qualityCheckProfile (COMMA qualityCheckProfile)* SAVE?
    ;

// profile : checkname(params)
qualityCheckProfile
    : profile=varname COLON checkname=varname qualityCheckProfileParams?
    ;

qualityCheckProfileParams
    : OPEN_PAREN (varname (COMMA varname)*)? CLOSE_PAREN
    ;

createIndex
    : CREATE INDEX varname OPEN_PAREN indexfield (COMMA indexfield)* CLOSE_PAREN indexoptions
    ;

indexoptions
    : (UNIQUE | SPARSE | HIDDEN_ | indexttl | indexpartial | indexcollation)*
    ;

indexttl
    : TTL integer
    ;

indexpartial
    : WHERE condition
    ;

indexfield
    : varname (ASC | DESC | TEXT | GEO)?
    ;

indexcollation
    : COLLATION OPEN_PAREN indexcollationitem (COMMA indexcollationitem)* CLOSE_PAREN
    ;

indexcollationitem
    : varname ASSIGN (string | integer | tf)
    ;

// ---------------------------------------------------------------------------------------------
// Aggregation pipelines

aggregationPipeline
    : (output=varname ASSIGN)? AGGREGATE PIPELINE? (activevar | avservice) aggregationOptions? nl pipelineItem END
    ;

pipelineItem
    : ( pipelineAddFields
      | pipelineBucket
      | pipelineBucketauto
      | pipelineCount
      | pipelineDocuments
      | pipelineFacet
      | pipelineGeoNear
      | pipelineGraphLookup
      | pipelineGroup
      | pipelineLimit
      | pipelineLookup
      | pipelineMatch
      | pipelineMerge
      | pipelineOut
      | pipelineProject
      | pipelineRedact
      | pipelineReplaceRoot
      | pipelineReplaceWith
      | pipelineSample
      | pipelineSkip
      | pipelineSort
      | pipelineSortByCount
      | pipelineUnwind
      | nl
      )*
    ;

aggregationOptions
    : SAVE ALLOWDISKUSE?
    | ALLOWDISKUSE SAVE?
    ;

pipelineAddFields
    : ADDFIELDS addField (COMMA addField)*
    ;

pipelineBucket
    : BUCKET expression BOUNDARIES arrayexpression (DEFAULT varname)? (OUTPUT bucketOutput (COMMA bucketOutput)*)?
    ;

pipelineBucketauto
    : BUCKETAUTO expression BUCKETS integer (GRANULARITY granularity)? (OUTPUT bucketOutput (COMMA bucketOutput)*)?
    ;

pipelineCount
    : COUNT varname
    ;

pipelineDocuments
    : DOCUMENTS expression
    ;

pipelineFacet
    : FACET facetItem (COMMA facetItem)*
    ;

pipelineGeoNear
    : GEONEAR jsonObject
    ;

pipelineGraphLookup
    : GRAPHLOOKUP jsonObject
    ;

pipelineGroup
    : GROUP expression (COMMA groupAssign)*
    ;

pipelineLimit
    : LIMIT integer
    ;

pipelineLookup
    : LOOKUP jsonObject
    ;

pipelineMatch
    : MATCH condition
    ;

pipelineMerge
    : MERGE jsonObject
    ;

pipelineOut
    : OUT varname
    ;

pipelineProject
    : PROJECT pprojectField (COMMA pprojectField)*
    ;

pipelineRedact
    : REDACT expression
    ;

pipelineReplaceRoot
    : REPLACEROOT expression
    ;

pipelineReplaceWith
    : REPLACEWITH expression
    ;

pipelineSample
    : SAMPLE integer
    ;

pipelineSkip
    : SKIP_ integer
    ;

pipelineSort
    : SORT sortItem (COMMA sortItem)*
    ;

pipelineSortByCount
    : SORTBYCOUNT expression
    ;

pipelineUnwind
    : UNWIND varname
    ;

sortItem
    : (assign | string | varname) (ASC | DESC)?
    ;

bucketOutput
    : varname ASSIGN functioncall
    ;

granularity
    : ID
    | STRING
    ;

addField
    : varname ASSIGN expression
    ;

pprojectField
    : varname ASSIGN expression
    | NOT? varname
    ;

jsonObject
    : OPEN_BRACE nl? (jsonElement (COMMA nl? jsonElement)* nl?)? CLOSE_BRACE
    ;

jsonElement
    : varname (COLON expression)?
    ;

groupAssign
    : varname ASSIGN functioncall
    ;

facetItem
    : varname ASSIGN OPEN_PAREN pipelineItem CLOSE_PAREN
    ;

// ---------------------------------------------------------------------------------------------
// Workflows and actions

workflow
    : WORKFLOW output=varname IN category=varname nl (description=comment nl)?
      (actionInput nl)* (actionOutput nl)* (actionExit nl)?
      workflowStart
      (workflowEvent | workflowBody | phase | comment | nl)*
      END
    ;

workflowStart
    : START workflowTransition
    ;

workflowBody
    : workflowAction
    | workflowGateway
    | workflowWorkflow
    | workflowEvent
    ;

workflowEvent
    : EVENT name=varname type=varname returnstmt*
    ;

workflowAction
    : ACTION name=varname OPEN_PAREN input=varname CLOSE_PAREN nl (assign | workflowTransition | comment | nl)* END
    ;

workflowGateway
    : GATEWAY name=varname OPEN_PAREN input=varname CLOSE_PAREN nl (assign | workflowTransition | comment | nl)* END
    ;

workflowWorkflow
    : WORKFLOW name=varname OPEN_PAREN input=varname CLOSE_PAREN nl (assign | workflowTransition | comment | nl)* END
    ;

// "label" -> node
workflowTransition
    : string? ARROW connection=varname
    ;

phase
    : PHASE string (RETRY retries=INTEGER (EVERY delay=integer TIMEUNIT)?)? nl
      (workflowEvent | workflowBody | comment | nl)*
      (reschedule nl)?
      END
    ;

reschedule
    : RESCHEDULE IN delay=integer TIMEUNIT
    ;

fail
    : FAIL expression
    ;

abort
    : ABORT expression
    ;

action
    : ACTION output=varname IN category=varname nl (comment nl)?
      (actionInput nl)* (actionOutput nl)* (actionExit nl)?
      statement*
      END
    ;

actionInput
    : INPUT name=varname AS declaredType OPTIONAL? desc=string?
    ;

actionOutput
    : OUTPUT name=varname AS declaredType desc=string?
    ;

actionExit
    : EXIT string (COMMA string)*
    ;

// ---------------------------------------------------------------------------------------------
// Types and objects

declaredType
    : publicvar
    ;

typeDeclaration
    : TYPE output=declaredType (EXTENDS ex=declaredType)? VERSIONED? nl (comment nl)?
      typeDefinition
      END
    ;

typeDefinition
    : (typeProperty | typeExpression | typeMethod | typeSmartData | typeConstraint | typeEditor | comment | nl)*
    ;

// name = expression
typeExpression
    : name=varname ASSIGN expression (SORTINDEX sortindex=number)? errorText?
    ;

typeMethod
    : FUNCTION name=varname typeMethodParams functionbody END
    ;

typeMethodParams
    : OPEN_PAREN (ID (COMMA ID)*)? CLOSE_PAREN
    ;

typeSmartData
    : (TIMESERIES | CURVE) name=varname ASSIGN expression
    ;

// name type[(qualifier)] [notnull] [default value] [sortindex n] [group "g"] [buckets ...] [error "text"]
typeProperty
    : name=varname type=varname (OPEN_PAREN qualifier=ID CLOSE_PAREN)? NOTNULL? (DEFAULT defaultValue=expression)?
      (SORTINDEX sortindex=number)? (GROUP fieldgroup=string)? typeBucket? errorText?
    ;

typeConstraint
    : CONSTRAINT name=varname type=varname MARK? (CHECK qualityCheckProfile | condition (COMMA condition)*)
    ;

typeEditor
    : EDITOR template=(ID | STRING) (COMMA script=(ID | STRING))?
    ;

objectDeclaration
    : assignee ASSIGN NEW declaredType objectDefinition?
    ;

objectDefinition
    : OPEN_BRACE (assign | objectDeclaration | COMMA | NL)* CLOSE_BRACE
    ;

mlVarname
    : nl? varname nl?
    ;

typeBucket
    : BUCKETS integer (GRANULARITY granularity)?
    | BOUNDARIES arrayexpression
    ;

errorText
    : ERROR expression
    ;

link
    : LINK from=activevar TO to=activevar (AS linkType)?
    ;

// parent relationship name [, child relationship name]
linkType
    : parent=ID (COMMA child=ID)?
    ;

// ---------------------------------------------------------------------------------------------
// Queries

find
    : (output=varname ASSIGN)? FIND
      (UNIQUE distinct=(ID | STRING) | PROFILE profile=(ID | STRING) | FIELDINFO fieldinfo=(ID | STRING))?
      (TOP top=integer)? (project FROM)?
      (activevar | avservice)
      (WHERE condition (COMMA condition)*)?
      (FOR range=variable)?
      (ORDERBY sortItem (COMMA sortItem)*)?
    ;

project
    : projectField (COMMA projectField)*
    ;

projectField
    : NOT? varname (OPEN_BRACKET condition CLOSE_BRACKET)?
    ;

aggregate
    : output=varname ASSIGN AGGREGATE AGGREGATION_METHOD profile=(ID | STRING) (activevar | avservice)
      (WHERE condition (COMMA condition)*)?
      (FOR range=variable)?
    ;

// ---------------------------------------------------------------------------------------------
// Extractors and transformers

extractor
    : EXTRACTOR output=varname OPEN_PAREN variable CLOSE_PAREN AS var=varname nl
      (SELECTOR selector=expression nl)?
      extract?
      END
    ;

extract
    : (extractFill | extractParam | extractSelect | extractCheck | extractClick | comment | nl)+
    ;

extractFill
    : FILL expression WITH expression
    ;

extractParam
    : PARAM expression WITH expression
    ;

extractSelect
    : SELECT expression?
    ;

extractCheck
    : CHECK expression?
    ;

extractClick
    : CLICK expression?
    ;

transformer
    : TRANSFORMER output=varname OPEN_PAREN variable CLOSE_PAREN AS var=varname (OUTPUT (ROWS | declaredType))? nl
      (comment nl)?
      transformOptions
      transform
      END
    ;

transformOptions
    : (transformCreate nl)? (transformUnique nl)? (transformIgnore nl)? (errors nl)?
    ;

transform
    : (assign | method | functioncall | transformIf | transformFor | print | log | comment | NL)*
    ;

transformClear
    : CLEAR varname (COMMA varname)*
    ;

transformCreate
    : CREATE varname (COMMA varname)* transformClear?
    ;

transformUnique
    : UNIQUE assign
    ;

transformIgnore
    : IGNORE condition (COMMA condition)*
    ;

transformIf
    : IF condition THEN? transform (ELSEIF condition THEN? transform)* (ELSE transform)? END
    ;

transformFor
    : FOR EACH varname IN expression transform NEXT
    ;

reportstmt
    : (output=varname ASSIGN)? REPORT creator=varname (WITH assign (COMMA assign)*)?
    ;

// ---------------------------------------------------------------------------------------------
// Control flow and functions

control
    : ifstmt
    | forstmt
    | foreach
    | whilestmt
    ;

// The walker runs the statements after a true condition up to the next ELSEIF, ELSE or END
// token, so all of them are direct children here.
ifstmt
    : IF condition THEN? statement* (ELSEIF condition THEN? statement*)* (ELSE statement*)? END
    ;

singleLineIfStatement
    : assignee ASSIGN singleLineIfExpression
    ;

singleLineIfExpression
    : IF condition THEN t=expression ELSE f=expression
    ;

forstmt
    : FOR varname ASSIGN expression TO expression (STEP number)? statement* NEXT
    ;

foreach
    : FOR EACH varname IN expression statement* NEXT
    ;

whilestmt
    : WHILE condition statement* END
    ;

// The result is the variable named like the function.
function
    : FUNCTION name=varname OPEN_PAREN (functionparam (COMMA functionparam)*)? CLOSE_PAREN functionbody END
    ;

functionbody
    : statement*
    ;

functioncall
    : varname methodbody
    ;

functionparam
    : BYREF? id
    ;

// ---------------------------------------------------------------------------------------------
// Variables

// ${service:source/id:version, option, key=value} [for range]
activevar
    : AV_START service=(ID | ACTION | WORKFLOW | TRANSFORMER | EXTRACTOR | TYPE | REPORT | LINK | EVENT | INDEX | CURVE | TIMESERIES)
      COLON (source=(ID | STRING) DIV)? var=expression (COLON version)?
      (COMMA (assign | expression))*
      CLOSE_BRACE
      (FOR range=variable)?
    ;

// ${service} or ${service:source}
avservice
    : AV_START service=(ID | ACTION | WORKFLOW | TRANSFORMER | EXTRACTOR | TYPE | REPORT | LINK | EVENT | INDEX | CURVE | TIMESERIES)
      (COLON source=(ID | STRING))?
      CLOSE_BRACE
    ;

version
    : num=INTEGER
    | all=ALL
    | tag=(ID | STRING)
    ;

id
    : activevar
    | varname
    ;

property
    : id PROPERTY*
    ;

// receiver.name(args) followed by .property or .method(args) links
method
    : assignee methodname=PROPERTY methodbody (PROPERTY methodbody?)*
    ;

methodbody
    : OPEN_PAREN (expressionOrCondition (COMMA expressionOrCondition)*)? CLOSE_PAREN
    ;

array
    : property arrayindex (arrayindex | PROPERTY)*
    ;

arrayindex
    : OPEN_BRACKET (INTEGER | string | arraycondition | id | expression)? CLOSE_BRACKET
    ;

arraycondition
    : varname op=(ASSIGN | EQ | NE | GT | GE | LT | LE | IN | MATCHES) scalarvar
    ;

variable
    : method
    | functioncall
    | array
    | scalarvar
    | id
    | property
    ;

scalarvar
    : string
    | number
    | tf
    | dateexpression
    ;

tf
    : TRUE
    | FALSE
    ;

number
    : SUB? (INTEGER | DECIMAL)
    ;

string
    : STRING
    ;

// a duration such as 2W3D or 3h30m
dateexpression
    : DATEEXPR
    ;

rowexpression
    : expression (COMMA expression)*
    ;

// [1, 2, 3] is a list, [1, 2; 3, 4] a matrix
arrayexpression
    : OPEN_BRACKET rowexpression (SEMI rowexpression)* CLOSE_BRACKET
    ;

arrayinitialiser
    : OPEN_BRACKET CLOSE_BRACKET
    ;

// `text` is kept as it is
unevaluatedExpression
    : UNEVALUATED
    ;

// where condition: the condition as a query
conditionalExpression
    : WHERE condition
    ;

singularExpression
    : NOT? variable
    | OPEN_PAREN expression CLOSE_PAREN
    | arrayexpression
    | arrayinitialiser
    | unevaluatedExpression
    | conditionalExpression
    | jsonObject
    ;

exponentExpression
    : singularExpression (op=POWER singularExpression)*
    ;

multiplyExpression
    : exponentExpression (op=(MUL | MUL_ELEMENTS | DIV | DIV_ELEMENTS) exponentExpression)*
    ;

addingExpression
    : multiplyExpression (op=(ADD | SUB) multiplyExpression)*
    ;

relationalExpression
    : addingExpression (op=(ASSIGN | EQ | NE | GT | GE | LT | LE) addingExpression)*
    ;

expression
    : relationalExpression
    ;

condition
    : OPEN_PAREN condition CLOSE_PAREN
    | NOT? variable
    | expression op=(ASSIGN | EQ | NE | GT | GE | LT | LE | IN | NOTIN | LIKE | MATCHES | INTERSECTS | WITHIN) expression
    | condition op=AND condition
    | condition op=OR condition
    | functioncall
    ;

expressionOrCondition
    : expression
    | condition
    ;

date
    : string
    | ID
    ;

integer
    : INTEGER
    ;

// ---------------------------------------------------------------------------------------------
// Tokens, in token type order (see the note at the top: the numbers of the operators, ELSE,
// ELSEIF and END are fixed; the RESERVED tokens never match and only keep the numbers in place).
// A keyword must come before ID, and OBSERVED_METHOD before END and DEFAULT, which it shares
// words with.

OBSERVED_METHOD
    : ('default' | 'summed' | 'sum' | 'averaged' | 'average' | 'ave' | 'end' | 'beginning' | 'begin' | 'high' | 'low' | 'delta' | 'none') {after(OBSERVED)}? ;

ABORT
    : 'abort' ;

ACTION
    : 'action' ;

ADDFIELDS
    : 'addfields' ;

AGGREGATE
    : 'aggregate' ;

AGGREGATION_METHOD
    : ('sum' | 'count' | 'average' | 'avg' | 'min' | 'max' | 'first' | 'last' | 'high' | 'low') {after(AGGREGATE)}? ;

ALL
    : 'all' ;

ALLOWDISKUSE
    : 'allowdiskuse' ;

ARROW
    : '->' ;

AS
    : 'as' ;

ASC
    : 'asc' ;

ADD
    : '+' ;

AV_START
    : '${' ;

BOUNDARIES
    : 'boundaries' ;

BUCKET
    : 'bucket' ;

BUCKETAUTO
    : 'bucketauto' ;

BUCKETS
    : 'buckets' ;

AND
    : 'and' | '&&' ;

BYREF
    : 'byref' ;

CHECK
    : 'check' ;

CLEAR
    : 'clear' ;

CLICK
    : 'click' ;

ASSIGN
    : '=' ;

CLOSE_BRACE
    : '}' ;

CLOSE_BRACKET
    : ']' ;

CLOSE_PAREN
    : ')' ;

COLLATION
    : 'collation' ;

COLON
    : ':' ;

COMMA
    : ',' ;

COMMENT
    : '/*' .*? '*/' ;

CONSTRAINT
    : 'constraint' ;

POWER
    : '^' ;

COUNT
    : 'count' ;

CREATE
    : 'create' ;

CREDENTIALS
    : 'credentials' {after(SET)}? ;

CRS
    : 'crs' {after(SET)}? ;

CURVE
    : 'curve' ;

DATEEXPR options { caseInsensitive = false; }
    : ([0-9]+ [YMWDhms])+ ;

DECIMAL
    : [0-9]+ '.' [0-9]+ ('e' [+-]? [0-9]+)? | [0-9]+ 'e' [+-]? [0-9]+ ;

DEFAULT
    : 'default' ;

DELETE
    : 'delete' ;

DESC
    : 'desc' ;

DISTRIBUTION
    : 'distribution' {after(SET)}? ;

DISTRIBUTION_METHOD
    : ('none' | 'constant' | 'linear' | 'cubic') {after(DISTRIBUTION)}? ;

DOCUMENTS
    : 'documents' ;

DOLLAR
    : '$' ;

EACH
    : 'each' ;

EARTH
    : 'earth' {after(CRS)}? ;

EDITOR
    : 'editor' ;

ERROR
    : 'error' ;

ERRORS
    : 'errors' ;

EVENT
    : 'event' ;

EVERY
    : 'every' ;

EXIT
    : 'exit' ;

EXTENDS
    : 'extends' ;

EXTRACTOR
    : 'extractor' ;

FACET
    : 'facet' ;

FAIL
    : 'fail' ;

DIV
    : '/' ;

DIV_ELEMENTS
    : './' ;

FALSE
    : 'false' ;

FIELDINFO
    : 'fieldinfo' ;

FILL
    : 'fill' ;

FIND
    : 'find' ;

ELSE
    : 'else' ;

ELSEIF
    : 'elseif' ;

END
    : 'end' ;

EQ
    : '==' ;

FOLD_END
    : '//#endregion' ~[\r\n]* ;

FOLD_START
    : '//#region' ~[\r\n]* ;

FOR
    : 'for' ;

FROM
    : 'from' ;

FUNCTION
    : 'function' ;

GATEWAY
    : 'gateway' ;

GEO
    : 'geo' ;

GEONEAR
    : 'geonear' ;

GRANULARITY
    : 'granularity' ;

GRAPHLOOKUP
    : 'graphlookup' ;

GROUP
    : 'group' ;

HIDDEN_
    : 'hidden' ;

IF
    : 'if' ;

IGNORE
    : 'ignore' ;

IMPORT
    : 'import' ;

INDEX
    : 'index' ;

INPUT
    : 'input' ;

INTEGER
    : [0-9]+ ;

GE
    : '>=' ;

LIMIT
    : 'limit' ;

LINE_COMMENT
    : '//' ~[\r\n]* ;

LINK
    : 'link' ;

LOG
    : 'log' ;

LOGOUT
    : 'logout' ;

GT
    : '>' ;

LOOKUP
    : 'lookup' ;

MARK
    : 'mark' ;

MATCH
    : 'match' ;

MERGE
    : 'merge' ;

IN
    : 'in' ;

MINIMAL_INTERVAL
    : 'minimal_interval' {after(SET)}? ;

MISSING
    : 'missing' {after(SET)}? ;

NEW
    : 'new' ;

NEXT
    : 'next' ;

INTERSECTS
    : 'intersects' ;

NL
    : '\r'? '\n' | '\r' ;

NOT
    : 'not' | '!' ;

NOTNULL
    : 'notnull' ;

LE
    : '<=' ;

OBSERVED
    : 'observed' {after(SET)}? ;

LIKE
    : 'like' ;

OPEN_BRACE
    : '{' ;

OPEN_BRACKET
    : '[' ;

OPTIONAL
    : 'optional' ;

OPT_NOEVENT
    : 'noevent' ;

ORDERBY
    : 'order' [ \t]+ 'by' {wordEnds()}? | 'orderby' ;

OUT
    : 'out' ;

OUTPUT
    : 'output' ;

LT
    : '<' ;

PARAM
    : 'param' ;

PHASE
    : 'phase' ;

PIPELINE
    : 'pipeline' ;

MATCHES
    : 'matches' ;

PLANAR
    : 'planar' {after(CRS)}? ;

PRECISION
    : 'precision' {after(SET)}? ;

PRINT
    : 'print' ;

PROFILE
    : 'profile' ;

PROJECT
    : 'project' ;

MUL
    : '*' ;

MUL_ELEMENTS
    : '.*' ;

PROPERTY
    : '.' [a-z_#$] [a-z0-9_#$]* ;

NOTIN
    : 'not' [ \t]+ 'in' {wordEnds()}? ;

PUBLISH
    : 'publish' ;

REASON
    : 'reason' ;

REDACT
    : 'redact' ;

RENAME
    : 'rename' ;

NE
    : '!=' | '<>' ;

REPLACE
    : 'replace' ;

REPLACEROOT
    : 'replaceroot' ;

REPLACEWITH
    : 'replacewith' ;

REPORT
    : 'report' ;

RESCHEDULE
    : 'reschedule' ;

RETRY
    : 'retry' ;

RETURN
    : 'return' ;

OPEN_PAREN
    : '(' ;

ROUNDING
    : 'rounding' {after(SET)}? ;

OR
    : 'or' | '||' ;

ROUNDING_METHOD
    : ('up' | 'down' | 'ceiling' | 'floor' | 'half_up' | 'half_down' | 'half_even' | 'unnecessary') {after(ROUNDING)}? ;

ROWS
    : 'rows' ;

RUN
    : 'run' ;

SAMPLE
    : 'sample' ;

SAVE
    : 'save' ;

SELECT
    : 'select' ;

SELECTOR
    : 'selector' ;

SEMI
    : ';' ;

SEND
    : 'send' ;

SENDMAIL
    : 'sendmail' ;

SET
    : 'set' ;

SKIP_
    : 'skip' ;

SORT
    : 'sort' ;

SORTBYCOUNT
    : 'sortbycount' ;

SORTINDEX
    : 'sortindex' ;

SPARSE
    : 'sparse' ;

START
    : 'start' ;

STEP
    : 'step' ;

STRING
    : '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' ;

SUBJECT
    : 'subject' ;

SUDO
    : 'sudo' ;

TAG
    : 'tag' ;

TEMPLATE
    : 'template' ;

TEXT
    : 'text' ;

THEN
    : 'then' ;

THROW
    : 'throw' ;

TIMESERIES
    : 'timeseries' ;

TIMEUNIT
    : ('second' | 'minute' | 'hour' | 'day') 's'? {after(INTEGER)}? ;

TO
    : 'to' ;

TOP
    : 'top' ;

TRANSFORMER
    : 'transformer' ;

TRIGGER
    : 'trigger' ;

TRUE
    : 'true' ;

TTL
    : 'ttl' ;

TYPE
    : 'type' ;

UNEVALUATED
    : '`' ~'`'* '`' ;

UNIQUE
    : 'unique' ;

UNWIND
    : 'unwind' ;

UPDATE
    : 'update' ;

UPSERT
    : 'upsert' ;

USE
    : 'use' ;

VERSIONED
    : 'versioned' ;

WAIT
    : 'wait' ;

WHERE
    : 'where' ;

WHILE
    : 'while' ;

WITH
    : 'with' ;

WORKFLOW
    : 'workflow' ;

WS
    : [ \t\f]+ -> skip ;

RESERVED_01
    : '\u0000' {false}? ;

RESERVED_02
    : '\u0000' {false}? ;

RESERVED_03
    : '\u0000' {false}? ;

SUB
    : '-' ;

RESERVED_04
    : '\u0000' {false}? ;

RESERVED_05
    : '\u0000' {false}? ;

RESERVED_06
    : '\u0000' {false}? ;

RESERVED_07
    : '\u0000' {false}? ;

RESERVED_08
    : '\u0000' {false}? ;

RESERVED_09
    : '\u0000' {false}? ;

RESERVED_10
    : '\u0000' {false}? ;

RESERVED_11
    : '\u0000' {false}? ;

RESERVED_12
    : '\u0000' {false}? ;

RESERVED_13
    : '\u0000' {false}? ;

RESERVED_14
    : '\u0000' {false}? ;

RESERVED_15
    : '\u0000' {false}? ;

RESERVED_16
    : '\u0000' {false}? ;

RESERVED_17
    : '\u0000' {false}? ;

RESERVED_18
    : '\u0000' {false}? ;

RESERVED_19
    : '\u0000' {false}? ;

RESERVED_20
    : '\u0000' {false}? ;

RESERVED_21
    : '\u0000' {false}? ;

RESERVED_22
    : '\u0000' {false}? ;

RESERVED_23
    : '\u0000' {false}? ;

RESERVED_24
    : '\u0000' {false}? ;

RESERVED_25
    : '\u0000' {false}? ;

RESERVED_26
    : '\u0000' {false}? ;

RESERVED_27
    : '\u0000' {false}? ;

RESERVED_28
    : '\u0000' {false}? ;

RESERVED_29
    : '\u0000' {false}? ;

RESERVED_30
    : '\u0000' {false}? ;

RESERVED_31
    : '\u0000' {false}? ;

RESERVED_32
    : '\u0000' {false}? ;

RESERVED_33
    : '\u0000' {false}? ;

RESERVED_34
    : '\u0000' {false}? ;

WITHIN
    : 'within' ;

ID
    : [a-z_#$] [a-z0-9_#$]* ;
