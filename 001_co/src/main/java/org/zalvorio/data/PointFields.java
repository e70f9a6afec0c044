package org.zalvorio.data;

/**
 * Which fields the points of a Data3D have, from the children of its prototype.
 */
public final class PointFields {

    /** cartesianX, cartesianY, cartesianZ. */
    public boolean cartesianX;
    public boolean cartesianY;
    public boolean cartesianZ;

    /** sphericalRange, sphericalAzimuth, sphericalElevation. */
    public boolean sphericalRange;
    public boolean sphericalAzimuth;
    public boolean sphericalElevation;

    /** rowIndex, columnIndex: both present when the points lie on a grid. */
    public boolean rowIndex;
    public boolean columnIndex;

    /** colorRed, colorGreen and colorBlue. */
    public boolean color;

    /** intensity. */
    public boolean intensity;

    /** nor:normalX, nor:normalY, nor:normalZ (surface normals extension). */
    public boolean normalX;
    public boolean normalY;
    public boolean normalZ;
}
