package fr.m2m.capture.properties;

/**
 * Thrown when a key has no value in the properties.
 */
public class PropertyNotDefinedException extends RuntimeException {

	public PropertyNotDefinedException(Enum<?> key) {
		// Uses name(), not toString(), so an enum that overrides toString still shows its
		// constant.
		super("Property <" + key.name() + "> is not defined !");
	}
}
