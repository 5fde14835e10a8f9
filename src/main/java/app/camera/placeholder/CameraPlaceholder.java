/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.camera.placeholder;

public class CameraPlaceholder {
}
