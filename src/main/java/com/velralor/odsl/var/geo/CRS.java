package com.velralor.odsl.var.geo;

/**
 * Read through GlobalOptions whenever coordinates are set; Earth enables range checks.
 */
public enum CRS {

    /**
     * If Earth is used then the coordinate system is standard GPS lat/long
     * <p>
     * Ranges are enforced as -90 to 90 for latitude and -180 to 180 for longitude
     */
    Earth,

    /**
     * If Planar is used then coordinates are treated as x y coordinates on an infinite plane
     */
    Planar
}
