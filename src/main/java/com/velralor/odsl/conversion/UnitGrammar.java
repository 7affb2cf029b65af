/*
 * Turns unit text into a Unit by running the ANTLR lexer and parser over it and walking the tree
 * with this visitor. During a walk the visitor records the number text seen, a metric prefix
 * stripped from the unit text, and the unit found, and parse copies the first two onto the result.
 * Unit codes are resolved through UnitFactory, and unknown text still yields a free-form unit.
 */
package com.velralor.odsl.conversion;

import com.velralor.odsl.OpenDSLContext;
import com.velralor.odsl.conversion.grammar.UnitsBaseVisitor;
import com.velralor.odsl.conversion.grammar.UnitsLexer;
import com.velralor.odsl.conversion.grammar.UnitsParser;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;

public class UnitGrammar extends UnitsBaseVisitor<Unit> {

    private OpenDSLContext context;

    /**
     * These fields are reset by clear at the start of every parse, so one instance can be reused,
     * but it cannot serve two parses at once.
     */
    private Unit current = null;

    private String multiplierText = "";

    private String prefix = "";

    public UnitGrammar() {
        this.context = new OpenDSLContext();
    }

    public UnitGrammar(OpenDSLContext context) {
        this.context = context;
    }

    /**
     * Sets the context
     * @param context The OpenDSLContext
     * @return The UnitGrammar
     */
    public UnitGrammar setContext(OpenDSLContext context) {
        this.context = context;
        return this;
    }

    /**
     * Parse the unit text and return the Unit
     *
     * @param text - The unit text to be parsed
     * @return The parsed Unit, or null if nothing was parsed
     */
    public Unit parse(String text) {
        clear();
        UnitsLexer lexer = new UnitsLexer(CharStreams.fromString(text));
        UnitsParser parser = new UnitsParser(new CommonTokenStream(lexer));
        parser.setBuildParseTree(true);
        UnitsParser.CodeContext code = parser.code();
        Unit unit = visitCode(code);
        if (unit == null) {
            return null;
        }
        // Multiplier and prefix are written onto the clone made in visitUnit, so units held by
        // UnitFactory stay unchanged.
        unit.setMultiplierText(multiplierText);
        unit.setPrefix(prefix);
        return unit;
    }

    private void clear() {
        this.current = null;
        this.multiplierText = "";
        this.prefix = "";
    }

    @Override
    public Unit visitNumber(UnitsParser.NumberContext ctx) {
        // Only the numberValue child is visited; returning current keeps any unit already found.
        if (ctx.numberValue() != null) {
            visitNumberValue(ctx.numberValue());
        }
        return current;
    }

    @Override
    public Unit visitNumberValue(UnitsParser.NumberValueContext ctx) {
        multiplierText = ctx.getText();
        return current;
    }

    @Override
    public Unit visitUnit(UnitsParser.UnitContext ctx) {
        String u = ctx.getText();
        // The full text is tried first, so a registered prefixed code keeps prefix empty and
        // carries its scale in its own factor.
        current = UnitFactory.getBaseUnit(u);
        if (current == null) {
            // Otherwise a leading m, k, M, G or T is taken as a prefix: if X is registered but kX
            // is not, kX yields a clone of X with prefix k, which Unit.getMultiplier turns into a
            // factor of 1000.
            String prefix = u.substring(0,1);
            if ("mkMGT".contains(prefix)) {
                this.prefix = prefix;
                u = u.substring(1);
                current = UnitFactory.getBaseUnit(u);
            }
        }
        // When the stripped text also fails, the prefix stays set and the free-form unit takes the
        // remaining text as its code, so kfoo becomes code foo with prefix k.
        if (current == null) {
            current = new Unit().setDimension("FreeForm").setDimensionClass(UnitFactory.getDimension("FreeForm")).setCode(u).setName(u);
        }

        current = current._clone();
        return current;
    }

    @Override
    protected Unit aggregateResult(Unit aggregate, Unit nextResult) {
        // Child results that are null, such as those from tokens, are skipped, so they do not
        // erase a unit found earlier in the walk.
        return nextResult != null ? nextResult : aggregate;
    }
}
