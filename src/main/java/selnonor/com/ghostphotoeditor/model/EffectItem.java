/*
 * Holds one overlay's name, which also names its picture, and whether it is the one selected in
 * its list.
 */
package selnonor.com.ghostphotoeditor.model;

/**
 * One overlay of res/raw/effect.json; its picture is assets/effect/cat_01/NAME.jpg.
 */
public class EffectItem {
    private String name;
    private boolean selected;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
