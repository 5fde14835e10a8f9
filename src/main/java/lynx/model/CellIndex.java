package lynx.model;

/** An element (by sign) and an index within it, as the template assembler is told about them. */
public class CellIndex {
    public final int sign;
    public final int index;

    public CellIndex(int sign, int index) {
        this.sign = sign;
        this.index = index;
    }
}
