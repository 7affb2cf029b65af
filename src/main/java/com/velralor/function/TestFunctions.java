/*
 * Provides assertion functions that scripts call to check their own results. Each one throws an
 * OpenDSLRuntimeException with ASSERT_ERROR and the current line position when its check fails,
 * and simply returns when it passes. Every assertion returns at once unless the context reports an
 * execution visitor, so the checks only take effect in that mode. The one-argument overloads only
 * build a default message and hand off to the overload that takes a message. assertFalse is built
 * by inverting assertTrue, list equality recurses into assertEquals per element, and removeQuotes
 * supports the loose comparison used when two values differ in type.
 */
package com.velralor.function;

import com.velralor.odsl.annotations.ODSLMethod;
import com.velralor.odsl.annotations.ODSLParameter;
import com.velralor.odsl.exception.ErrorCodes;
import com.velralor.odsl.exception.OpenDSLRuntimeException;
import com.velralor.odsl.function.Function;
import com.velralor.odsl.function.FunctionHolder;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.VarHelper;
import com.velralor.odsl.var.basic.VarDate;
import com.velralor.odsl.var.basic.VarList;
import com.velralor.odsl.var.basic.VarMissingValue;
import com.velralor.odsl.var.basic.VarNull;
import com.velralor.odsl.var.basic.VarScalar;

import java.util.ArrayList;
import java.util.List;

public class TestFunctions extends AbstractFunctionHolder implements FunctionHolder {

    @Override
    public String getCategory() {
        return "Testing: Functions that help you test your scripts";
    }

    @Override
    public List<Function> getFunctions(){
        // Each name is paired with this holder and matches public methods below; the one- and
        // two-argument forms of assertTrue, assertFalse and assertEquals share a single entry
        // each.
        List<Function> functions = new ArrayList<>();
        functions.add(new Function().setName("assertFalse").setHolder(this));
        functions.add(new Function().setName("assertTrue").setHolder(this));
        functions.add(new Function().setName("assertEquals").setHolder(this));
        functions.add(new Function().setName("assertType").setHolder(this));
        functions.add(new Function().setName("assertHasProperty").setHolder(this));
        functions.add(new Function().setName("assertNoProperty").setHolder(this));
        functions.add(new Function().setName("assertNull").setHolder(this));


        return functions;
    }

    @ODSLMethod(description = "A test to check if a variable is of a certain type", params = {
            @ODSLParameter(name = "var", type = "Any", description = "The variable to test"),
            @ODSLParameter(name = "type", type = "String", description = "The expected type of the variable")})
    public void assertType(Var var, VarScalar type) {
        if (!context.isExecutionVisitor()) return;
        // The type name is compared as text with String.equals, so it must match exactly,
        // including case: "string" does not match a type named "String".
        if(!var.getTypeName().equals(type.getValue())) {
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), "Expecting variable of type: " + type.getValue() + " but was of type: " + var.getTypeName());
        }
    }

    @ODSLMethod(description = "A test to check if a variable has a specific named property", params = {
            @ODSLParameter(name = "var", type = "Any", description = "The variable to test"),
            @ODSLParameter(name = "property", type = "String", description = "The expected property name")})
    public void assertHasProperty(Var var, VarScalar property) {
        if (!context.isExecutionVisitor()) return;
        // A new VarHelper is built on the current context for each call, and the failure message
        // identifies the variable by getId rather than by its value.
        if(!new VarHelper(context).hasProperty(var, property.getValue())) {
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), "Expecting variable : " + var.getId() + " to have a property named: " + property.getValue());
        }
    }

    @ODSLMethod(description = "A test to check if a variable doesn't have a specific named property", params = {
            @ODSLParameter(name = "var", type = "Any", description = "The variable to test"),
            @ODSLParameter(name = "property", type = "String", description = "The expected property name")})
    public void assertNoProperty(Var var, VarScalar property) {
        if (!context.isExecutionVisitor()) return;
        // Uses the same lookup as assertHasProperty with the outcome inverted: finding the
        // property is the failure.
        if(new VarHelper(context).hasProperty(var, property.getValue())) {
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), "Expecting variable : " + var.getId() + " to NOT have a property named: " + property.getValue());
        }
    }

    @ODSLMethod(description = "A test to check if an expression is false", params = {
            @ODSLParameter(name="value", type="Boolean", description="The value to test")
    })
    public void assertFalse(Var value) {
        if (!context.isExecutionVisitor()) return;
        // A Java null cannot be rendered with toString, so the default message uses the literal
        // [null] text unless a value is present.
        VarScalar message = new VarScalar("Value [null] is not false");
        if (value != null) {
            message =  new VarScalar("Value [" + value.toString() + "] is not false");
        }
        assertFalse(value, message);
    }

    @ODSLMethod(description = "A test to check if an expression is false", params = {
            @ODSLParameter(name="value", type="Boolean", description="The value to test"),
            @ODSLParameter(name="message", type="String", description="The message to display if this test fails")
    })
    public void assertFalse(Var value, VarScalar message) {
        if (!context.isExecutionVisitor()) return;
        // If assertTrue throws, the value was not accepted as true, which is the pass case here;
        // any Exception is caught, not only the assertion error. If assertTrue returns normally,
        // this assertion fails. Because assertTrue accepts values that are not boolean scalars,
        // such a value makes assertFalse fail.
        try {
            assertTrue(value, message);
        } catch (Exception e) {
            return;
        }
        throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
    }

    @ODSLMethod(description = "A test to check if an expression is true", params = {
            @ODSLParameter(name="value", type="Boolean", description="The value to test")
    })
    public void assertTrue(Var value) {
        if (!context.isExecutionVisitor()) return;
        VarScalar message = new VarScalar("Value [null] is not true");
        if (value != null) {
            message =  new VarScalar("Value [" + value.toString() + "] is not true");
        }
        assertTrue(value, message);
    }

    @ODSLMethod(description = "A test to check if an expression is true", params = {
            @ODSLParameter(name="value", type="Boolean", description="The value to test"),
            @ODSLParameter(name="message", type="String", description="The message to display if this test fails")
    })
    public void assertTrue(Var value, VarScalar message) {
        if (!context.isExecutionVisitor()) return;

        // Only a Java null, a script null, or a boolean scalar that is not true fails. A value
        // that is not a VarScalar, or a scalar for which isBoolean is false, passes without
        // further checks.
        if (value == null || value instanceof VarNull) {
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
        } else if (value instanceof VarScalar && value.SCALAR().isBoolean()) {
            if (!value.SCALAR().isTrue()) {
                throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
            }
        }
    }

    @ODSLMethod(description = "A test to check if 2 variables or values are equal", params = {
            @ODSLParameter(name="expected", type="Any", description="The value you want to test against"),
            @ODSLParameter(name="value", type="Any", description="The value to test")
    })
    public void assertEquals(Var expected, Var actual) {
        if (!context.isExecutionVisitor()) return;
        // The detailed message with both values is built only when neither side is a Java null,
        // because toString is called on each.
        VarScalar message = new VarScalar("Actual does not match expected");
        if (actual != null && expected != null) {
            message = new VarScalar("Actual does not match expected - \n\tExpected: " + expected.toString() + "\n\tActual: " + actual.toString());
        }
        assertEquals(expected, actual, message);
    }

    @ODSLMethod(description = "A test to check if 2 variables or values are equal", params = {
            @ODSLParameter(name = "expected", type = "Any", description = "The value you want to test against"),
            @ODSLParameter(name="value", type="Any", description="The value to test"),
            @ODSLParameter(name="message", type="String", description="The message to display if this test fails")
    })
    public void assertEquals(Var expected, Var actual, VarScalar message) {
        if (!context.isExecutionVisitor()) return;

        // Taken together, these two checks let a Java null on one side pass only when the other
        // side is a VarNull. A Java null on both sides fails at the second check, because null is
        // never an instance of VarNull.
        if (expected == null && actual != null && !(actual instanceof VarNull)) {
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
        }

        if (actual == null && !(expected instanceof VarNull)) {
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
        }

        // A null side reaching here is matched by a script null on the other side.
        if (expected == null || actual == null) {
            return;
        }

        // Values of different types are compared loosely on their text, with one quote stripped
        // from each end. A value rendered as "abc" in quotes therefore equals one rendered as abc,
        // and matching texts pass without any type-specific check.
        if (expected.getType() != actual.getType()) {
            String e = removeQuotes(expected.toString());
            String a = removeQuotes(actual.toString());

            if(!e.equals(a)) {
                throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
            }
            return;
        }

        if(expected instanceof VarMissingValue) {
            // If we have missing value - its all good
            return;
        } else if(expected instanceof VarScalar) {
            if(!expected.SCALAR().equals(actual.SCALAR())) {
                throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
            }
        } else if(expected instanceof VarList) {
            // Sizes are compared first so that the element loop can index actual with the same
            // bound; the size-mismatch text is appended to the caller's message.
            if(expected.LIST().getElements().size() != actual.LIST().getElements().size()) {
                throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue() + " List sizes do not match");
            }
            int size = expected.LIST().getElements().size();

            // Each element pair goes through the two-argument assertEquals. A nested failure
            // therefore reports the default per-element message with both element values instead
            // of the message given here, and nested lists recurse again.
            for(int i=0; i<size;i++) {
                assertEquals(expected.LIST().get(i), actual.LIST().get(i));
            }

        } else if(expected instanceof VarDate) {
            if(!expected.DATE().getDate().equals(actual.DATE().getDate())) {
                throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
            }
        } else {
            // Any other type fails outright when both sides share it, even if the two values are
            // identical.
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
        }

    }

    @ODSLMethod(description = "A test to check if object is null", params = {
            @ODSLParameter(name="object", type="Any", description="The value you want to test for null"),
    })
    public void assertNull(Var object) {
        if (!context.isExecutionVisitor()) return;
        // Passes for a Java null, for any value whose text is {null}, and for a VarMissingValue;
        // every other value fails with its text in the message.
        if(object !=  null && !object.toString().equals("{null}")) {
            if(object instanceof VarMissingValue)
                return;

            VarScalar message = new VarScalar("Expected null, but actual is " + object);
            throw new OpenDSLRuntimeException(ErrorCodes.ASSERT_ERROR, context.getCurrentLinePosition(), message.getValue());
        }
    }

    /**
     * Strips at most one quote from the start and one from the end, each checked on its own, so
     * the two quotes need not pair: 'abc" becomes abc, and "" becomes an empty string. Text of
     * length zero or one is returned unchanged, so a lone quote survives.
     */
    protected String removeQuotes(String text) {
        if(text == null || text.length() <= 1)
            return text;


        if (text.startsWith("\"") || text.startsWith("'")) {
            text = text.substring(1);
        }
        if (text.endsWith("\"") || text.endsWith("'")) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

}
