/*
 * Declares the shared catalogue of error entries, grouped by numeric code range. As interface
 * fields they are static constants, created when the interface is first initialised, and each
 * creation registers itself in ErrorCode's code map. Every code listed here is distinct, so no
 * entry replaces another in that map. Entries built with two arguments take the default status
 * 400, and the rest set their status explicitly.
 */
package com.velralor.odsl.exception;

public interface ErrorCodes {

	/**
	 * Codes 401 to 406 carry an explicit status. For 401, 403, 404, 405 and 406 the status equals
	 * the code, while 402 reports 401. For example, NOT_FOUND.getMessage("Script", "abc") gives
	 * "[404] Script Not Found: abc".
	 */
	public static final ErrorCode NOT_AUTHORIZED = new ErrorCode(401, 401, "{0} Not authorized, check your login credentials");
	public static final ErrorCode JWT_ISSUE = new ErrorCode(402, 401, "JWT Issue: {0}");
	/**
	 * The pattern already contains "403", so the formatted text reads "[403] x 403 Forbidden ..."
	 * and shows the code twice.
	 */
	public static final ErrorCode NOT_AUTHENTICATED = new ErrorCode(403, 403, "{0} 403 Forbidden {1} on {2} : {3}");
	public static final ErrorCode NOT_FOUND = new ErrorCode(404, 404, "{0} Not Found: {1}");
	public static final ErrorCode UNKNOWN_TENANT = new ErrorCode(405, 405, "Unknown tenant : {0}");
	/**
	 * A pattern of just "{0}" lets the caller supply the whole text, which is returned after the
	 * "[406] " prefix.
	 */
	public static final ErrorCode EXTERNAL_CURVE_BUILD = new ErrorCode(406, 406, "{0}");

	/**
	 * The general failures in the 5000 range keep the default status 400. The exceptions are
	 * ENVIRONMENT_NOT_SET and CONNECTION_NOT_SET, which report 404, and QUOTA_EXCEEDED, which
	 * states 400 explicitly.
	 */
	public static final ErrorCode UNCAUGHT_EXCEPTION = new ErrorCode(5000, "An error has occurred: {0}");
	public static final ErrorCode SERVER_ERROR = new ErrorCode(5001, "{0}: Server Error: {1}");
	public static final ErrorCode INTERNAL_ERROR = new ErrorCode(5002, "Internal Error: {0}");
	public static final ErrorCode UNSUPPORTED_OPERATION = new ErrorCode(5003, "Unsupported Operation: {0} on {1}");
	public static final ErrorCode ENVIRONMENT_NOT_SET = new ErrorCode(5004, 404, "Environment unknown: {0}");
	public static final ErrorCode UPDATE_ERROR = new ErrorCode(5005, "{0} Update Error: {1}");
	public static final ErrorCode DELETE_ERROR = new ErrorCode(5006, "{0} Delete Error: {1}");
	/**
	 * MessageFormat formats numeric arguments with locale grouping, so a quota of 1500 may appear
	 * as "1,500".
	 */
	public static final ErrorCode QUOTA_EXCEEDED = new ErrorCode(5007, 400, "Adding this resource will exceed your {0} quota of {1}");
	public static final ErrorCode CONNECTION_NOT_SET = new ErrorCode(5008, 404, "Connection unknown: {0}");

	/**
	 * Most patterns from here on begin with {0}, which is filled by the caller's first argument
	 * and printed before the fixed text. For example, ASSERT_ERROR with ("x", "y") gives "[5100] x
	 * Assertion Error: y". Every entry from 5100 onward uses status 400.
	 */
	public static final ErrorCode ASSERT_ERROR = new ErrorCode(5100, "{0} Assertion Error: {1}");

	/**
	 * DECL_MISSING_ERROR and DECL_MATCHER_ERROR lack the leading {0}, so their first argument
	 * fills the body directly.
	 */
	public static final ErrorCode DECL_MISSING_ERROR = new ErrorCode(5200, "No declared type found called {0}");
	public static final ErrorCode DECL_QUALIFIER_ERROR = new ErrorCode(5201, "{0} Value for property {1} of {2} does not conform to the declared qualification {3}");
	public static final ErrorCode DECL_MATCHER_ERROR = new ErrorCode(5202, "Value for {0} does not match the declared pattern in type: {1}");
	public static final ErrorCode DECL_CREATE_ERROR = new ErrorCode(5203, "{0} Unable to create object from type {1}: {2}");
	public static final ErrorCode DECL_ASSIGN_ERROR = new ErrorCode(5204, "{0} Unable to assign {1} to {2}, variable must be of type {3}");
	public static final ErrorCode LINK_ASSIGN_ERROR = new ErrorCode(5205, "{0} Unable to link {1} to {2}: {3}");

	/**
	 * In the two line-based patterns the line goes in {0}, so a line number of 1200 may format as
	 * "1,200" under a grouping locale.
	 */
	public static final ErrorCode SCRIPT_SYNTAX_ERROR = new ErrorCode(6000, "Syntax error in script at line: {0} error: {1}");
	public static final ErrorCode SCRIPT_RUNTIME_ERROR = new ErrorCode(6001, "Runtime error in script at line: {0} error: {1}");
	public static final ErrorCode SCRIPT_VAR_CONVERT_ERROR = new ErrorCode(6002, "{0} Cannot convert {1}({2}) to a {3}");
	/**
	 * The only placeholder is {0}, and MessageFormat ignores any further arguments.
	 */
	public static final ErrorCode SCRIPT_ARRAY_INDEX_ERROR = new ErrorCode(6003, "{0} The index of an array needs to be either empty, a number or a numeric variable");
	public static final ErrorCode SCRIPT_VAR_EXISTS_ERROR = new ErrorCode(6004, "{0} A variable named {1} does not exist");
	public static final ErrorCode UNKNOWN_OPERATOR = new ErrorCode(6005, "{0} Unknown operator: {1} in the condition");
	public static final ErrorCode UNKNOWN_FUNCTION = new ErrorCode(6006, "{0} Unknown function: {1}");
	public static final ErrorCode PARAM_COUNT = new ErrorCode(6007, "{0} Wrong number of parameters for function: {1} expected: {2} got: {3}");
	public static final ErrorCode TYPE_NOT_ALLOWED = new ErrorCode(6008, "{0} You cannot add {1} of type {2} as a property to this variable");
	public static final ErrorCode NOT_PROCESS = new ErrorCode(6009, "{0} You cannot use the phase directive unless this is run as a process");
	public static final ErrorCode METHOD_ERROR = new ErrorCode(6010, "{0} Unknown or incompatible method {1} on variable {2}");
	public static final ErrorCode PROPERTY_SET_ERROR = new ErrorCode(6011, "{0} Unable to set property {1} on variable {2} with value {3}");
	public static final ErrorCode PROPERTY_GET_ERROR = new ErrorCode(6012, "{0} Unable to get property {1} on variable {2}");
	/**
	 * FAILED_MESSAGE, CONSTRAINT_ERROR, SCRIPT_THROWN and CONFIGURATION_ERROR take caller text
	 * with little or no fixed wording, and differ only in the code shown.
	 */
	public static final ErrorCode FAILED_MESSAGE = new ErrorCode(6013, "{0} {1}");
	public static final ErrorCode UNSUPPORTED_OPERATOR = new ErrorCode(6014, "{0} Unsupported operator: {1} for {2} and {3}");
	public static final ErrorCode FUNCTION_ERROR = new ErrorCode(6015, "{0} Unknown or incompatible function: {1} - {2}");
	public static final ErrorCode NULL_ERROR = new ErrorCode(6016, "{0} Null Error: {1}");
	public static final ErrorCode TRANSFORMATION_ERROR = new ErrorCode(6017, "{0} Transformation Error: {1}");
	public static final ErrorCode WORKFLOW_NODE_ERROR = new ErrorCode(6018, "{0} Workflow node error: {1}");
	public static final ErrorCode DATATYPE_ERROR = new ErrorCode(6019, "{0} Invalid Data Type: {1}");
	public static final ErrorCode UNKNOWN_DATATYPE = new ErrorCode(6020, "{0} Unknown Data Type: {1}");
	public static final ErrorCode INVALID_VALUE = new ErrorCode(6021, "{0} Unable to set value: {1} : {2}");
	public static final ErrorCode SEND_ERROR = new ErrorCode(6022, "{0} Error sending data: {1}");
	public static final ErrorCode UNKNOWN_VARIABLE = new ErrorCode(6023, "{0} Unknown Variable: {1}");
	public static final ErrorCode INVALID_PARAMETER = new ErrorCode(6024, "{0} Invalid parameter: {1}");
	public static final ErrorCode INVALID_CONFIGURATION = new ErrorCode(6025, "{0} Invalid configuration: {1}");
	public static final ErrorCode MISSING_PARAMETER = new ErrorCode(6026, "Missing parameter: {0}");
	public static final ErrorCode CONSTRAINT_ERROR = new ErrorCode(6027, "{0}");
	public static final ErrorCode FAILED_BASIC_VALIDATION = new ErrorCode(6028, "_id: {0} Failed Basic Validation, Error: {1}");
	public static final ErrorCode UNABLE_TO_SAVE = new ErrorCode(6029, "{0} Unable to save {1}: {2}");
	public static final ErrorCode READ_ONLY = new ErrorCode(6030, "{0} Unable to set property {1} on variable {2} as it is READ ONLY");
	public static final ErrorCode UNKNOWN_LABEL = new ErrorCode(6031, "{0} Unable to get label {1} on matrix {2}");
	public static final ErrorCode INVALID_OPERATION = new ErrorCode(6032, "{0} Invalid operation {1}");
	public static final ErrorCode INVALID_ID = new ErrorCode(6033, "{0} Invalid ID {1}");
	public static final ErrorCode SCRIPT_THROWN = new ErrorCode(6034, "{0}");
	public static final ErrorCode CONFIGURATION_ERROR = new ErrorCode(6035, "{0}");

	/**
	 * The service entries take the service name or an error detail as {0}, with SERVICE_ERROR
	 * adding the detail in {1}.
	 */
	public static final ErrorCode SERVICE_EXISTS_ERROR = new ErrorCode(6500, "Service {0} does not exist");
	public static final ErrorCode SERVICE_CONFIG_ERROR = new ErrorCode(6501, "Service configuration error: {0}");
	public static final ErrorCode SERVICE_ERROR = new ErrorCode(6502, "{0} service error: {1}");
	public static final ErrorCode COLLATION_INVALID = new ErrorCode(6503, "Invalid Collation: {0}");
	public static final ErrorCode SERVICE_FUNCTION_ERROR = new ErrorCode(6504, "Function Error: {0}");

	/**
	 * Editor codes leave gaps between 6600 and 6622. The unsupported and missing-parameter entries
	 * have no placeholders, so their text stays fixed whatever arguments are passed.
	 */
	public static final ErrorCode EDITOR_UNSUPPORTED = new ErrorCode(6600, "Editor: Unsupported service");
	public static final ErrorCode EDITOR_MISSING_TYPE = new ErrorCode(6610, "Editor: Type parameter missing");
	public static final ErrorCode EDITOR_MISSING_ID = new ErrorCode(6611, "Editor: ID parameter missing");
	public static final ErrorCode EDITOR_MISSING_EVENT_LIST = new ErrorCode(6612, "Editor: Eventlist parameter missing");
	public static final ErrorCode EDITOR_UNKNOWN_TYPE = new ErrorCode(6620, "Editor: Unknown type: {0}");
	public static final ErrorCode EDITOR_UNKNOWN_ID = new ErrorCode(6621, "Editor: Unknown ID: {0}");
	public static final ErrorCode EDITOR_INVALID_EVENT_LIST = new ErrorCode(6622, "Editor: Invalid Eventlist must be of the format objid:eventid");

	/**
	 * Both process entries take the process name as their only argument.
	 */
	public static final ErrorCode PROCESS_MISSING = new ErrorCode(7000, "No process named: {0}");
	public static final ErrorCode SCRIPT_MISSING = new ErrorCode(7001, "No script defined for process named: {0}");

	/**
	 * LOADER_MISSING needs the destination and then the Var class name, in that order.
	 */
	public static final ErrorCode DESTINATION_MISSING = new ErrorCode(8000, "No loader available for destination named: {0}");
	public static final ErrorCode LOADER_MISSING = new ErrorCode(8001, "No loader for destination {0} and Var class {1}");
	public static final ErrorCode SERIALISATION_ISSUE = new ErrorCode(8002, "Serialisation issue with {0} - {1}");

	/**
	 * The calendar and period entries use the usual leading {0}, and INVALID_CALENDAR takes three
	 * arguments.
	 */
	public static final ErrorCode INVALID_PERIOD_CODE_TYPE = new ErrorCode(9000, "{0} Invalid Period Code Type: {1}");
	public static final ErrorCode INDEX_ALIGN = new ErrorCode(9001, "{0} Index: {1} does not align with calendar: {2}");
	public static final ErrorCode UNKNOWN_CALENDAR = new ErrorCode(9002, "{0} Unknown Calendar: {1}");
	public static final ErrorCode INVALID_CALENDAR = new ErrorCode(9003, "{0} Invalid Calendar: {1} {2}");

	/**
	 * The unit conversion errors close the catalogue at 9100 and 9101.
	 */
	public static final ErrorCode CONVERSION_ERROR = new ErrorCode(9100, "{0} Conversion Error: {1}");
	public static final ErrorCode UNKNOWN_UNIT = new ErrorCode(9101, "{0} Unknown Unit: {1}");

}
