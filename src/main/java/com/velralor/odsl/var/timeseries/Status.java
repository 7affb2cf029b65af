/*
 * Packs four independent status categories of a data point into one int, one four-bit field each:
 * quality in bits 0-3, source in 4-7, reliability in 8-11 and processed state in 12-15. The typed
 * and string setters clear their field and OR in the enum's shifted value, while the getters
 * decode the field back through the enum's ordinal. Each category also carries a free-text info
 * string that can be replaced or comma-appended.
 */
package com.velralor.odsl.var.timeseries;

public class Status {
  public enum Quality {
    UNCHECKED(0x0),
    VALID(0x1),
    FAILED(0x2),
    NIC(0x3);

    private int value = 0;

    private Quality(int amount) {
      value = amount;
    }

    public int getValue() {
      return value;
    }
  }

  public enum Source {
    NEW(0x0 << 4),
    CHANGED(0x1 << 4),

    IMPLIED(0x2 << 4),
    FILLED(0x3 << 4),
    CONVERTED(0x4 << 4),
    CALCULATED(0x5 << 4),
    SUBSTITUTED(0x6 << 4);

    private int value = 0;

    private Source(int amount) {
      value = amount;
    }

    public int getValue() {
      return value;
    }
  }

  public enum Reliability {
    UNKNOWN(0x0 << 8),
    QUOTED(0x1 << 8),

    OBSERVED(0x2 << 8),
    UNOBSERVED(0x3 << 8);

    private int value = 0;

    private Reliability(int amount) {
      value = amount;
    }

    public int getValue() {
      return value;
    }
  }

  public enum Processed {
    UNPROCESSED(0x0 << 12),
    STAGE1(0x1 << 12),
    STAGE2(0x2 << 12),
    WAITING(0x3 << 12),

    FAILED(0x4 << 12),
    BUILT(0x5 << 12),

    COMPLETE(0x6 << 12);

    private int value = 0;

    private Processed(int amount) {
      value = amount;
    }

    public int getValue() {
      return value;
    }
  }

  private Quality quality;
  private Source source;
  private Reliability reliability;
  private Processed processed;
  /**
   * Info strings stay null until set; their getters report null as an empty string.
   */
  private String qualityInfo = null;
  private String sourceInfo = null;
  private String reliabilityInfo = null;
  private String processedInfo = null;

  private boolean fullySerialise = false;

  public boolean isFullySerialise() {
    return fullySerialise;
  }

  public Status setFullySerialise(boolean fullySerialise) {
    this.fullySerialise = fullySerialise;
    return this;
  }

  /**
   * Packed bits for all four categories; for example VALID, FILLED, OBSERVED and BUILT give 0x1 |
   * 0x30 | 0x200 | 0x5000 = 0x5231.
   */
  private int value = 0;

  /**
   * Resets only the info strings; the packed value and the category fields keep their contents.
   */
  public void clear() {
    qualityInfo = null;
    sourceInfo = null;
    reliabilityInfo = null;
    processedInfo = null;
  }

  public int getValue() {
    return value;
  }

  /**
   * Stores raw bits without updating the enum fields, so later getters decode whatever nibbles
   * were given; a nibble above the last constant's ordinal, such as 0xF for quality, makes the
   * matching getter throw an index exception.
   */
  public Status setValue(int value) {
    this.value = value;
    return this;
  }

  /**
   * Tries the name against each category in turn and ignores the exception from a non-matching
   * name, so one name can set several fields: 'failed' sets both quality FAILED and processed
   * FAILED, while an unknown name leaves everything unchanged.
   */
  public Status set(String value) {
    try {
      setQuality(value);
    } catch (Exception e) {
    }
    try {
      setSource(value);
    } catch (Exception e) {
    }
    try {
      setReliability(value);
    } catch (Exception e) {
    }
    try {
      setProcessed(value);
    } catch (Exception e) {
    }
    return this;
  }

  public Status set(Quality v) {
    // Clearing the low nibble first keeps a previous quality's bits from mixing with the new one.
    value &= ~0xf;
    value |= v.getValue();
    this.quality = v;
    return this;
  }

  /**
   * Matching is case-insensitive through upper-casing; an unknown name makes valueOf throw, and a
   * null name throws before the lookup.
   */
  public Status setQuality(String value) {
    set(Quality.valueOf(value.toUpperCase()));
    return this;
  }

  public Status set(Source v) {
    value &= ~0xf0;
    value |= v.getValue();
    this.source = v;
    return this;
  }

  public Status setSource(String value) {
    set(Source.valueOf(value.toUpperCase()));
    return this;
  }

  public Status set(Reliability v) {
    value &= ~0xf00;
    value |= v.getValue();
    this.reliability = v;
    return this;
  }

  public Status setReliability(String value) {
    set(Reliability.valueOf(value.toUpperCase()));
    return this;
  }

  public Status set(Processed v) {
    value &= ~0xf000;
    value |= v.getValue();
    this.processed = v;
    return this;
  }

  public Status setProcessed(String value) {
    set(Processed.valueOf(value.toUpperCase()));
    return this;
  }

  public Quality getQuality() {
    // The masked nibble is used directly as an index, which works because each constant's value
    // equals its ordinal within the field.
    return Quality.values()[this.value & 0xf];
  }

  public Source getSource() {
    return Source.values()[(this.value & 0xf0) >> 4];
  }

  public Reliability getReliability() {
    return Reliability.values()[(this.value & 0xf00) >> 8];
  }

  public Processed getProcessed() {
    return Processed.values()[(this.value & 0xf000) >> 12];
  }

  public String getQualityInfo() {
    return qualityInfo == null ? "" : qualityInfo;
  }

  public Status setQualityInfo(String qualityInfo) {
    this.qualityInfo = qualityInfo;
    return this;
  }

  public Status addQualityInfo(String info) {
    // Joins with commas: null then 'a' gives 'a', then 'b' gives 'a,b'.
    this.qualityInfo = this.qualityInfo == null ? info : this.qualityInfo + "," + info;
    return this;
  }

  public String getSourceInfo() {
    return sourceInfo == null ? "" : sourceInfo;
  }

  public Status setSourceInfo(String sourceInfo) {
    this.sourceInfo = sourceInfo;
    return this;
  }

  public Status addSourceInfo(String info) {
    this.sourceInfo = this.sourceInfo == null ? info : this.sourceInfo + "," + info;
    return this;
  }

  public String getReliabilityInfo() {
    return reliabilityInfo == null ? "" : reliabilityInfo;
  }

  public Status setReliabilityInfo(String reliabilityInfo) {
    this.reliabilityInfo = reliabilityInfo;
    return this;
  }

  public Status addReliabilityInfo(String info) {
    this.reliabilityInfo = this.reliabilityInfo == null ? info : this.reliabilityInfo + "," + info;
    return this;
  }

  public String getProcessedInfo() {
    return processedInfo == null ? "" : processedInfo;
  }

  public Status setProcessedInfo(String processedInfo) {
    this.processedInfo = processedInfo;
    return this;
  }

  public Status addProcessedInfo(String info) {
    this.processedInfo = this.processedInfo == null ? info : this.processedInfo + "," + info;
    return this;
  }

  /**
   * Copies the packed bits, then re-applies each decoded category so the enum fields match them;
   * the info strings are taken as stored, nulls included.
   */
  public Status with(Status s) {
    setValue(s.getValue());
    set(s.getQuality());
    set(s.getSource());
    set(s.getReliability());
    set(s.getProcessed());
    this.qualityInfo = s.qualityInfo;
    this.sourceInfo = s.sourceInfo;
    this.reliabilityInfo = s.reliabilityInfo;
    this.processedInfo = s.processedInfo;
    return this;
  }
}
