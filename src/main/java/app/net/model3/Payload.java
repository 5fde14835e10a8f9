/*
 * Plain holder for a single text value passed alongside models.
 */
package app.net.model3;

public class Payload {

    public String text;

    public Payload() { }
}
