/*
 * Holds one service entry. The id is a boxed Integer, so an absent key gives null, and select
 * stays false unless the JSON sets it or setSelect changes it.
 */
package panorama.zmzm_user.Modules.ResponseServices;

public class Datum {
    private Integer id;
    private String name, image;
    private boolean select;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
