package com.velralor.odsl.conversion;

/**
 * A unit of measure. Gson fills its fields from units.json. getFactor multiplies the stored
 * conversion factor by the prefix and multiplier parsed from text such as "100kW".
 */
public class Unit {

    /**
     * The dimension class for this unit
     */
    private transient Dimension dimensionClass;

    /**
     * The Dimension for this unit
     */
    private String dimension;

    /**
     * The code for this unit - used to identify the unit
     */
    private String code;

    /**
     * The long form name for this unit
     */
    private String name;

    /**
     * A flag to indicate if this is a metric unit
     */
    private boolean metric = false;

    /**
     * A flag to indicate if metric units of this base unit should be added (i.e. Milli, Kilo, Mega, Giga etc.)
     */
    private boolean addMetricUnits = false;

    /**
     * The multiplier factor for this unit (for a single unit)
     */
    private double factor = 1;

    /**
     * The text for the multiplier
     */
    private String multiplierText = "";

    /**
     * The prefix for the unit
     */
    private String prefix = "";

    /**
     * Constructor
     */
    public Unit() {

    }

    /**
     * Returns the dimension instance - a Dimension is a shared class containing features for this dimension
     * @return The Dimension instance for this unit
     */
    public Dimension getDimensionClass() {
        return dimensionClass;
    }

    /**
     * Sets the dimension instance
     * @param dimensionClass The dimension instance
     * @return Unit
     */
    public Unit setDimensionClass(Dimension dimensionClass) {
        this.dimensionClass = dimensionClass;
        return this;
    }

    /**
     * Returns the dimension identifier
     * @return The dimension identifier
     */
    public String getDimension() {
        return dimension;
    }

    /**
     * Sets the dimension identifier
     * @param dimension The dimension identifier
     * @return Unit
     */
    public Unit setDimension(String dimension) {
        this.dimension = dimension;
        return this;
    }

    /**
     * Returns the code for this unit
     * @return The code
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the code for this unit
     * @param code The code for this unit
     * @return Unit
     */
    public Unit setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Returns the name for this unit
     * @return The name for this unit
     */
    public String getName() {
        // The name is pluralised only when multiplier text is present. For example, "100", "k" and
        // "Watt" give "100k Watts". A prefix alone leaves the name unchanged.
        if (!multiplierText.equals("")) {
            return multiplierText + prefix + " " + name + "s";
        }
        return name;
    }

    /**
     * Sets the name for this unit
     * @param name The name of the unit
     * @return Unit
     */
    public Unit setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Flag to indicate if this is a metric unit or not
     * @return true if this is a metric unit, otherwise false
     */
    public boolean isMetric() {
        return metric;
    }

    /**
     * Sets the metric flag on this unit
     * @param metric The metric flag
     * @return Unit
     */
    public Unit setMetric(boolean metric) {
        this.metric = metric;
        return this;
    }

    /**
     * Flag to indicate if all metric units for this base unit (prefixes such Milli, Kilo, Mega, Giga etc.) should be added
     * @return true if metric units for this base unit should be added, otherwise false
     */
    public boolean isAddMetricUnits() {
        return addMetricUnits;
    }

    /**
     * Sets the addMetricUnits flag for this base unit
     * @param addMetricUnits The metric flag
     * @return Unit
     */
    public Unit setAddMetricUnits(boolean addMetricUnits) {
        this.addMetricUnits = addMetricUnits;
        return this;
    }

    /**
     * Returns the conversion factor multiplied by the prefix and multiplierText multiplier
     * @return The factor of this unit
     */
    public double getFactor() {
        // Includes the multiplier. With factor 1, prefix "k" and multiplier "100", this gives 1000
        // * 100 = 100000. getConversionFactor returns the stored factor alone.
        return this.factor * getMultiplier();
    }

    /**
     * Sets the conversion factor for a single unit of this Unit
     * @param factor The factor of this unit
     * @return Unit
     */
    public Unit setConversionFactor(double factor) {
        this.factor = factor;
        return this;
    }

    /**
     * Returns the conversion factor for this unit
     * @return The conversion factor for this unit
     */
    public double getConversionFactor() {
        return this.factor;
    }

    /**
     * Gets the multiplier text
     * @return The multiplierText
     */
    public String getMultiplierText() {
        return multiplierText;
    }

    /**
     * Sets the multiplier text
     * @param multiplierText The multiplierText
     * @return The Unit
     */
    public Unit setMultiplierText(String multiplierText) {
        this.multiplierText = multiplierText;
        return this;
    }

    /**
     * Gets the prefix
     * @return The prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Sets the prefix
     * @param prefix The prefix
     * @return The Unit
     */
    public Unit setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    /**
     * Clones the Unit
     * @return A clone of this Unit
     */
    public Unit _clone() {
        // The clone shares the same Dimension instance. addMetricUnits is not copied, so a clone
        // reports false.
        Unit u = new Unit();
        u.dimensionClass = this.dimensionClass;
        u.dimension = this.dimension;
        u.code = this.code;
        u.factor = this.factor;
        u.metric = this.metric;
        u.name = this.name;
        u.multiplierText = this.multiplierText;
        u.prefix = this.prefix;
        return u;
    }

    /**
     * The string representation of the unit
     * @return The string representation of the unit
     */
    @Override
    public String toString() {
        // Reproduces the parsed text, for example "100" + "k" + "W" gives "100kW".
        return multiplierText + prefix + code;
    }

    /**
     * Gets the multiplier based on specified prefix and multiplierText
     * @return The multiplier
     */
    public double getMultiplier() {
        // The multiplier text must be numeric or parseDouble throws NumberFormatException. Neither
        // field may be null. Unknown prefixes contribute nothing, so "2" with "M" gives 2E6 and
        // "2" with "x" gives 2.
        double m = 1;
        if (!multiplierText.equals("")) {
            m = Double.parseDouble(multiplierText);
        }
        switch (prefix) {
            case "m":
                return 0.001 * m;
            case "k":
                return 1000.0 * m;
            case "M":
                return 1E06 * m;
            case "G":
                return 1E09 * m;
            case "T":
                return 1E12 * m;
            case "":
            default:
                return m;
        }
    }
}
