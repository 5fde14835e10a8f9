/*
 * Abstract base for response models, holding a single text field.
 */
package app.net.model3;

public abstract class BaseModel {

    public String text;

    public BaseModel() {
    }
}
