/*
 * Wraps java.util.Properties with typed getters keyed by enum constants, each looking up the
 * constant's name(). load reads a file and keeps its path so a missing key can be reported with
 * it. The one-argument getProperty throws on a missing key, so every getter built on it needs the
 * key present; getProperty, getBool and getStr with a default return the fallback instead. List
 * getters split one value into tokens and parse each with the same decimal or hexadecimal rules as
 * the single-value getters.
 */
package fr.m2m.capture.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class PropertiesHelper extends Properties {

	/**
	 * One shared instance per outcome, so getAutoBool returns the same object for every key
	 * holding the same value.
	 */
	private static final IAutoProperty<Boolean> boolAutoPropertyAuto = new AutoProperty<>(true, null);
	private static final IAutoProperty<Boolean> boolAutoPropertyTrue = new AutoProperty<>(false, true);
	private static final IAutoProperty<Boolean> boolAutoPropertyFalse = new AutoProperty<>(false, false);

	public enum NumericFormat {
		DECIMAL, HEXADECIMAL
	}

	/**
	 * Set only after a load succeeds; if load is called more than once, keys from each file are
	 * merged into this table and the last path is kept.
	 */
	private File propertiesFile = null;

	public void load(File properties) throws IOException {
		try (FileInputStream in = new FileInputStream(properties)) {
			load(in);
		}
		this.propertiesFile= properties;
	}

	@Override
	public String getProperty(String key) {
		String property= super.getProperty(key);
		if (property != null) {
			return property;
		}

		if (propertiesFile != null) {
			// The path appears in the message only when entries were read through load(File).
			throw new RuntimeException("Failed to load key <"+key+"> from <"+propertiesFile.getAbsolutePath()+"> properties file !");
		}
		throw new RuntimeException("Failed to load key <"+key+"> !");
	}

	@Override
	public String getProperty(String key, String defaultValue) {
		// Calls the superclass lookup rather than the throwing override, so a missing key yields
		// defaultValue.
		String property= super.getProperty(key);
		if (property != null) {
			return property;
		}

		return defaultValue;
	}

	public boolean getBool(Enum<?> key) {
		return Boolean.valueOf(getProperty(key.name()));
	}
	public boolean getBool(Enum<?> key, boolean defaultValue) {
		// An empty value counts as absent; Boolean.valueOf gives true only for "true" in any
		// letter case, so "yes" reads as false.
		String property= getProperty(key.name(), "");
		if(property != null && !property.isEmpty()) {
			return Boolean.valueOf(property);
		}
		return defaultValue;
	}

	private static boolean isAutoValue(String str) {
		return "auto".equalsIgnoreCase(str);
	}

	public IAutoProperty<Boolean> getAutoBool(Enum<?> key) {
		final String property= getProperty(key.name());
		if(property == null) {
			throw new PropertyNotDefinedException(key);
		}

		// "auto" in any letter case is checked before the boolean parse.
		if(isAutoValue(property)) {
			return boolAutoPropertyAuto;
		} else {
			if(Boolean.valueOf(property)) {
				return boolAutoPropertyTrue;
			} else {
				return boolAutoPropertyFalse;
			}
		}
	}

	public int getInt(Enum<?> key) {
		return getInt(key, NumericFormat.DECIMAL);
	}
	public int getInt(Enum<?> key, NumericFormat format) {
		final String property= getProperty(key.name());
		switch(format) {
		case DECIMAL:	return Integer.parseInt(property);
		// Parsing as long then narrowing keeps the low 32 bits, so "FFFFFFFF" gives 4294967295 and
		// then -1.
		case HEXADECIMAL:	return (int)Long.parseLong(property, 16);
		default:	throw new NumberFormatException();
		}
	}

	public double getDouble(Enum<?> key) {
		return Double.valueOf(getProperty(key.name()));
	}

	public String getStr(Enum<?> key) {
		return getProperty(key.name());
	}
	public String getStr(Enum<?> key, String defaultValue) {
		return getProperty(key.name(), defaultValue);
	}

	public List<Double> getDoubleList(Enum<?> key) {
		final String value= getStr(key);
		if(value == null || value.isEmpty()) {
			return Collections.emptyList();
		}
		// Splits on whitespace, ';', ',' or '|'; a run of separators, as in "1, 2", separates once.
		final String[] token= value.split("[\\s|;|,]+");

		if(token == null || token.length == 0) {
			return Collections.emptyList();
		}
		final List<Double> out= new ArrayList<>();
		for(String s : token) {
			out.add(Double.parseDouble(s));
		}
		return out;
	}
	public List<Integer> getIntList(Enum<?> key) {
		return getIntList(key, NumericFormat.DECIMAL);
	}
	public List<Integer> getIntList(Enum<?> key, NumericFormat format) {
		final String value= getStr(key);
		if(value == null || value.isEmpty()) {
			return Collections.emptyList();
		}
		// Trailing separators leave no empty token, since split drops trailing empty strings.
		final String[] token= value.split("[\\s|;|,]+");

		if(token == null || token.length == 0) {
			return Collections.emptyList();
		}
		final List<Integer> out= new ArrayList<>();
		for(String s : token) {
			switch(format) {
			case DECIMAL:
				out.add(Integer.parseInt(s));
				break;

			case HEXADECIMAL:
				// Same narrowing as getInt: "80000000" becomes -2147483648.
				out.add((int) Long.parseLong(s, 16));
				break;

			default:
				throw new NumberFormatException();
			}
		}
		return out;
	}
}
