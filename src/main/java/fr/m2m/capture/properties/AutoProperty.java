/*
 * Immutable IAutoProperty that returns the flag and value given to its constructor.
 */
package fr.m2m.capture.properties;

public class AutoProperty<T> implements IAutoProperty<T> {

	private final boolean auto;
	private final T value;

	public AutoProperty(boolean auto, T value) {
		this.auto = auto;
		this.value = value;
	}

	@Override
	public boolean isAuto() {
		return auto;
	}

	@Override
	public T getValue() {
		return value;
	}
}
