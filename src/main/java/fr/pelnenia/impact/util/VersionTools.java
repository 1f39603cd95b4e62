/*
 * Converts software version strings such as "3.2 a1 dev 4521 -1 dev" to and from a 64-bit packed
 * id, and compares versions by comparing those ids as signed longs. getSoftwareVersionId splits
 * the text into blocks and fills a VersionId, whose Field objects read and write bit ranges of one
 * shared long. getSoftwareVersionStr turns an id back into text but leaves out the FCT part.
 * formatSoftwareVersion chains the two to normalize public releases, and compare orders two
 * strings by their ids. main gives each test version an expected rank, then shuffles, sorts and
 * prints every version with its decoded fields.
 */
package fr.pelnenia.impact.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VersionTools {

	public static final int REVISION = 1;
	public static final String OldestVersion = "0.0";


	/**
	 * Unchecked exception for text or ids that cannot be parsed or formatted; getSoftwareVersionId
	 * also throws and catches it internally to abandon FCT parsing.
	 */
	public static class InvalidSoftwareVersion extends RuntimeException {
		public InvalidSoftwareVersion(String pVersion) {
			super("Invalid software version <"+pVersion+"> !");
		}
		public InvalidSoftwareVersion(long pVersionId) {
			// %16s left-pads the hex string with spaces to 16 characters and the spaces then
			// become zeros, so id 0x1F prints as 0x000000000000001F.
			super("Invalid software version <"+String.format("0x%16s", Long.toHexString(pVersionId)).replace(' ', '0')+"> !");
		}
	}


	/**
	 * Mutable wrapper over one long id; every Field reads and writes its bits in place, so getters
	 * and setters act directly on the value that getId returns and compare uses.
	 */
	public static class VersionId {

		// Bit layout, from the most significant bit:
		// major (11), minor (12), hotfix (12), category (4), build (12), dev (1),
		// fct (1), fctPartial (1), fctBuild (8), fctDev (1), fake (1).
		// The dev, fctPartial, fctDev and fake flags are stored as 0 when set,
		// so that such versions sort before the plain ones.
		private class Field {
			/**
			 * Index of the field's most significant bit; the field covers bits position-size+1
			 * through position.
			 */
			private final int position;
			private final int size;
			private final long mask;

			public Field(int pPosition, int pSize) {
				position = pPosition;
				size = pSize;
				mask = createMask(size);
			}

			/**
			 * Shifts the field down to bit 0 and masks it; the mask also drops the sign bits that
			 * >> copies in when bit 63 is set, as it is for major values of 1024 or more.
			 */
			public int getValue() {
				return (int)((id >> (position-size+1)) & mask);
			}

			/**
			 * Clears the field, then ORs in pValue without masking it, so pValue must be
			 * non-negative and fit in size bits, or it also sets bits of higher fields.
			 */
			public void setValue(int pValue) {
				id &= ~(mask << (position-size+1));
				id |= (((long)pValue) << (position-size+1));
			}

			/**
			 * Builds size low one-bits; for example, size 4 gives 0xF.
			 */
			private long createMask(int pSize) {
				long _Mask = 0;
				for(int i=0; i < pSize; i++)
					_Mask |= (1 << i);
				return _Mask;
			}
		}
		/**
		 * The packed version; fields are laid out from bit 63 downward in the order the
		 * constructor creates them.
		 */
		private long id;
		/**
		 * Next free bit index while fields are allocated; it starts at 63 and ends at -1 once all
		 * 64 bits are assigned.
		 */
		private int position;

		private final Field major;
		private final Field minor;
		private final Field hotfix;
		private final Field category;
		private final Field build;
		private final Field dev;
		private final Field fct;
		private final Field fctPartial;
		private final Field fctBuild;
		private final Field fctDev;
		private final Field fake;

		/**
		 * this() must run first so the fields exist; the given id then replaces the zero it set.
		 */
		public VersionId(long pId) {
			this();
			id = pId;
		}

		/**
		 * Field creation order fixes both the bit layout and the sort priority: major is compared
		 * first and the fake flag last.
		 */
		public VersionId() {
			id = 0;
			position = 63;

			major = createField(11);
			minor = createField(12);
			hotfix = createField(12);

			category = createField(4);
			build = createField(12);
			dev = createField(1);

			fct = createField(1);
			fctPartial = createField(1);
			fctBuild = createField(8);
			fctDev = createField(1);

			fake = createField(1);

			// Guards the layout: the eleven field sizes must add up to exactly 64 bits
			// (11+12+12+4+12+1+1+1+8+1+1).
			if(position >= 0)
				throw new RuntimeException("All bits are not used; "+(position+1)+" bit(s) remaining!");
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append(" major="+major.getValue());
			result.append(" minor="+minor.getValue());
			result.append(" hotfix="+hotfix.getValue());
			result.append(" category="+category.getValue());
			result.append(" build="+build.getValue());
			result.append(" dev="+dev.getValue());
			result.append(" fct="+fct.getValue());
			result.append(" fctPartial="+fctPartial.getValue());
			result.append(" fctBuild="+fctBuild.getValue());
			result.append(" fctDev="+fctDev.getValue());
			result.append(" fake="+fake.getValue());
			return result.toString();
		}

		public int getMajor() {
			return major.getValue();
		}
		public void setMajor(int pValue) {
			major.setValue(pValue);
		}
		public int getMinor() {
			return minor.getValue();
		}
		public void setMinor(int pValue) {
			minor.setValue(pValue);
		}
		public int getHotfix() {
			return hotfix.getValue();
		}
		public void setHotfix(int pValue) {
			hotfix.setValue(pValue);
		}
		public int getCategory() {
			return category.getValue();
		}
		public void setCategory(int pValue) {
			category.setValue(pValue);
		}
		public int getBuild() {
			return build.getValue();
		}
		public void setBuild(int pValue) {
			build.setValue(pValue);
		}
		/**
		 * Stored inverted, so a dev build gets the lower id and sorts before the same version
		 * without dev. An id of 0 therefore reads as dev, and also as fctPartial, fctDev and fake.
		 */
		public boolean getDev() {
			return dev.getValue() == 0;
		}
		public void setDev(boolean pValue) {
			dev.setValue(pValue ? 0 : 1);
		}
		/**
		 * Not inverted: an FCT version has bit 1 and sorts after the matching non-FCT version with
		 * the same dev flag.
		 */
		public boolean getFct() {
			return fct.getValue() == 1;
		}
		public void setFct(boolean pValue) {
			fct.setValue(pValue ? 1 : 0);
		}
		public boolean getFctPartial() {
			return fctPartial.getValue() == 0;
		}
		public void setFctPartial(boolean pValue) {
			fctPartial.setValue(pValue ? 0 : 1);
		}
		public int getFctBuild() {
			return fctBuild.getValue();
		}
		public void setFctBuild(int pValue) {
			fctBuild.setValue(pValue);
		}
		public boolean getFctDev() {
			return fctDev.getValue() == 0;
		}
		public void setFctDev(boolean pValue) {
			fctDev.setValue(pValue ? 0 : 1);
		}
		public boolean getFakeVersion() {
			return fake.getValue() == 0;
		}
		public void setFakeVersion(boolean pValue) {
			fake.setValue(pValue ? 0 : 1);
		}
		public long getId() {
			return id;
		}
		public void setId(long pId) {
			id = pId;
		}

		/**
		 * Category 14 is the public release category that getSoftwareVersionId assigns when no a,
		 * b or P block is present.
		 */
		public boolean isRelease() {
			return getCategory() == 14 && !getDev();
		}

		/**
		 * Hands out the next pSize bits below position and moves position down; asking for more
		 * bits than remain throws.
		 */
		private Field createField(int pSize) {
			if((position+1)<pSize)
				throw new RuntimeException("Not enough bits; Need "+pSize+" bit(s), "+(position+1)+" bit(s) remaining!");
			Field _Field = new Field(position, pSize);
			position -= pSize;
			return _Field;
		}
	}

	/**
	 * Maps a block like "b4" to its category code (a gives 10, b gives 11, P gives 15), so alpha
	 * sorts before beta, then release 14, then patch. Any other first letter, or a tail that is
	 * not an integer as in "axis", gives -1. The block must be non-empty because charAt(0) is
	 * read.
	 */
	private static int getCategory(String pVersion) {
		int _Category;

		// Select the category
		switch(pVersion.charAt(0)) {
			case 'a':
				_Category = 10;
				break;
			case 'b':
				_Category = 11;
				break;
			case 'P':
				_Category = 15;
				break;
			default:
				_Category = -1;
				break;
		}

		// Verify the build number
		if(getBuild(pVersion) == -1)
			_Category = -1;
		return _Category;
	}

	/**
	 * Parses everything after the first character, so "a12" gives 12; an unparseable tail gives
	 * -1.
	 */
	private static int getBuild(String pVersion) {
		int _Build;

		// Extract the build
		try {
			_Build = Integer.parseInt(pVersion.substring(1));
		}
		catch(NumberFormatException e) {
			_Build = -1;
		}
		return _Build;
	}

	public static long getSoftwareVersionValue(String pSoftwareVersion) {

		return getSoftwareVersionId(pSoftwareVersion).getId();
	}

	/**
	 * Blocks are read left to right through _BlockIdx: major, minor, an optional hotfix, an
	 * optional category block, an optional dev, then an optional FCT triple of an integer, a P or
	 * - build and an optional dev. Unrecognized trailing words are ignored, so "1.0.b4 Test" gets
	 * the same id as "1.0.b4".
	 */
	public static VersionId getSoftwareVersionId(String pSoftwareVersion) {
		VersionId _VersionId = new VersionId();

		// Check if this is a fake version
		String _Version;
		// Every " FAKE" occurrence is removed before splitting, so it may appear anywhere; it only
		// sets the lowest bit.
		if(pSoftwareVersion.contains(" FAKE")) {
			_Version = pSoftwareVersion.replace(" FAKE", "");
			_VersionId.setFakeVersion(true);
		}
		else {
			_Version = pSoftwareVersion;
			_VersionId.setFakeVersion(false);
		}

		// Split the decomposition blocks
		String[] _Versions = _Version.split("\\.| ");
		// Fewer than two blocks leaves no minor, as with "1" alone.
		if(_Versions.length < 2)
			throw new InvalidSoftwareVersion(_Version);

		// Extract the major and minor versions
		try {
			_VersionId.setMajor(Integer.parseInt(_Versions[0]));
			_VersionId.setMinor(Integer.parseInt(_Versions[1]));
		} catch (NumberFormatException e) {
			throw new InvalidSoftwareVersion(_Version);
		}

		// Find the hotfix number
		int _BlockIdx = 2;
		// A non-numeric third block, such as "b4" in "1.0.b4", stays in place for the category
		// step, and the hotfix keeps 0.
		if(_Versions.length > _BlockIdx) {
			try {
				_VersionId.setHotfix(Integer.parseInt(_Versions[_BlockIdx]));
				_BlockIdx++;
			} catch (NumberFormatException e) {
				// Nothing to do (it's a build number)
			}
		}

		// Setup public (not FCT) release
		_VersionId.setCategory(14);
		// Defaults for a plain release. The inverted flags are written as 1 here because id
		// started at 0, which would read as dev, partial and FCT dev.
		_VersionId.setBuild(0);
		_VersionId.setDev(false);
		_VersionId.setFctDev(false);
		_VersionId.setFctPartial(false);

		// Find the category and build numbers
		if(_Versions.length > _BlockIdx) {
			// A dev directly after the version numbers, as in "1.3.1 dev", keeps category 14 with
			// build 0.
			if(_Versions[_BlockIdx].equalsIgnoreCase("dev")) {
				_VersionId.setDev(true);
				_BlockIdx++;
			}
			else {
				// Determine the category and the build number
				int _Category = getCategory(_Versions[_BlockIdx]);
				// When the block is not a category, _BlockIdx stays put, so the same block is
				// tried as dev next.
				if(_Category > -1) {
					_VersionId.setCategory(_Category);
					_VersionId.setBuild(getBuild(_Versions[_BlockIdx]));
					_BlockIdx++;
				}
			}
		}

		// Find the dev value
		if(_Versions.length > _BlockIdx) {
			// Second chance for dev, after a category block, as in "3.2 a1 dev".
			if(_Versions[_BlockIdx].equalsIgnoreCase("dev")) {
				_VersionId.setDev(true);
				_BlockIdx++;
			}

			// Now handle FCT version
			if((_BlockIdx+1) < _Versions.length) {
				// Needs at least two blocks left. For "3.2 a1 dev 4521 -1 dev" it reads 4521, then
				// "-1" (not partial, build 1), then dev, which gives fct true and fctDev true. Any
				// failure here lands in the catch below, and the version is treated as non-FCT.
				try {
					// The integer block is only checked, not stored, so FCT versions that differ
					// only in it get equal ids.
					Integer.parseInt(_Versions[_BlockIdx]);
					_BlockIdx++;

					switch(_Versions[_BlockIdx].charAt(0)) {
						case 'P':
							_VersionId.setFctPartial(true);
							break;
						case '-':
							_VersionId.setFctPartial(false);
							break;
						default:
							// Thrown to reach the outer catch, which resets fctPartial and leaves
							// fct at 0.
							throw new InvalidSoftwareVersion(_Version);
					}

					try {
						// The first character was the P or - marker; the rest is the FCT build.
						int _FCTBuild = Integer.parseInt(_Versions[_BlockIdx].substring(1));
						_BlockIdx++;

						// The FCT build field holds 8 bits
						if(_FCTBuild > 255)
							throw new InvalidSoftwareVersion(_Version);

						_VersionId.setFctBuild(_FCTBuild);
					} catch (NumberFormatException e) {
						throw new InvalidSoftwareVersion(_Version);
					}

					// Check if there is a fctDev suffix
					if(_BlockIdx < _Versions.length) {
						// Any other word here leaves fctDev false.
						_VersionId.setFctDev(_Versions[_BlockIdx].equalsIgnoreCase("dev"));
					}
					else
						_VersionId.setFctDev(false);

					// Finally, store the FCT version
					_VersionId.setFct(true);
				} catch (NumberFormatException | InvalidSoftwareVersion e) {
					// This isn't a FCT version
					_VersionId.setFctPartial(false);
				}
			}
			else {
				// This isn't a FCT version
				_VersionId.setFct(false);
			}
		}

		return _VersionId;
	}

	/**
	 * Reverses getSoftwareVersionId for major, minor, hotfix, category, build, dev and fake, and
	 * drops the FCT fields. A zero hotfix is omitted, so "1.0.0" comes back as "1.0". Alpha, beta
	 * and patch use a space, so "1.0.b4" comes back as "1.0 b4".
	 */
	public static String getSoftwareVersionStr(long pVersionId) {
		VersionId _VersionId = new VersionId(pVersionId);
		String _Version = String.format("%d.%d", _VersionId.getMajor(), _VersionId.getMinor());

		// Process the hotfix
		if(_VersionId.getHotfix() != 0)
			_Version = String.format("%s.%d", _Version, _VersionId.getHotfix());

		// Process the category
		switch(_VersionId.getCategory()) {
			case 10:
				_Version = String.format("%s a%d", _Version, _VersionId.getBuild());
				break;
			case 11:
				_Version = String.format("%s b%d", _Version, _VersionId.getBuild());
				break;
			case 14:
				// getSoftwareVersionId leaves build 0 for category 14, so an id it produced never
				// takes this branch.
				if(_VersionId.getBuild() > 0)
					_Version += "." + _VersionId.getBuild();
				break;
			case 15:
				_Version = String.format("%s P%d", _Version, _VersionId.getBuild());
				break;
			default:
				// Any other category, including 0 from an all-zero id, cannot be written as text.
				throw new InvalidSoftwareVersion(pVersionId);
		}

		// Process the "dev" suffix
		if(_VersionId.getDev())
			_Version += " dev";

		// Process the FAKE information
		if(_VersionId.getFakeVersion())
			_Version += " FAKE";
		return _Version;
	}

	// Normalize public (non-FCT) release versions; any other version is returned unchanged
	public static String formatSoftwareVersion(String pVersion) {
		String _NewVersion;

		// Only a public release is rebuilt and checked against its canonical form
		VersionId _VersionId =  VersionTools.getSoftwareVersionId(pVersion);
		// Alpha, beta, patch and FCT strings are returned as given. A release is rebuilt and must
		// match its input ignoring case: "1.3.1 DEV" returns "1.3.1 dev", while "1.0 Test" or
		// "1.0.0" throws.
		if(_VersionId.getCategory()!=14 || _VersionId.getFct())
			_NewVersion = pVersion;
		else {
			_NewVersion = getSoftwareVersionStr(_VersionId.getId());
			if(!_NewVersion.equalsIgnoreCase(pVersion))
				throw new InvalidSoftwareVersion("Public release version must not have specific decoration !");
		}
		return _NewVersion;
	}

	/**
	 * Both strings must parse, or InvalidSoftwareVersion propagates to the caller.
	 */
	public static int compare(String pFirstVersion, String pSecondVersion) {
		return Long.compare(getSoftwareVersionValue(pFirstVersion), getSoftwareVersionValue(pSecondVersion));
	}

	/**
	 * Self-test that prints to stderr; the sorted output marks KO wherever a version's rank
	 * differs from the rank it was added with.
	 */
	public static void main( String[] args ) {
		class _1Tas { // Some sort of sorting tas :)
			class Pair implements Comparable<Pair> {
				public String version;
				public VersionId value;
				public int expectedIndex;

				/**
				 * An unparseable version is reported and given id -1, which as a signed long sorts
				 * before every id with bit 63 clear.
				 */
				public Pair(String pVersion, int pIndex) {
					version = pVersion;
					expectedIndex = pIndex;
					try {
						value = getSoftwareVersionId(pVersion);
					} catch (InvalidSoftwareVersion e) {
						System.err.println(e.getMessage());
						value = new VersionId(-1);
					}
				}

				@Override
				public int compareTo(Pair pOther) {
					return Long.compare(value.getId(), pOther.value.getId());
				}

				public VersionId getValue() {
					return value;
				}
			}

			public List<Pair> versions;
			private int index;

			public _1Tas() {
				versions = new ArrayList<>();
				index = 0;
			}

			public void addVersion(String pVersion) {
				versions.add(new Pair(pVersion, index));
				index++;
			}

			/**
			 * All strings in one call share one expected rank because they must produce equal ids;
			 * a call with a single string resolves to the other overload.
			 */
			public void addVersion(String... pVersions) {
				for(String _Version:pVersions) {
					versions.add(new Pair(_Version, index));
				}
				index++;
			}

			@Override
			public String toString() {
				// Shuffle and sort
				Collections.shuffle(versions);
				// Shuffling first shows that the resulting order comes only from the ids and not
				// from insertion order.
				Collections.sort(versions);

				String _Result = "";
				// The rank rises only when the id changes, so equal ids share a rank. Neither a
				// parsed id, whose category is at least 10, nor the -1 fallback equals the
				// starting 0, so the first entry gets rank 0.
				int _Order = -1;
				long _PreviousId = 0;
				for(Pair _Pair:versions) {
					VersionId _VersionId = _Pair.getValue();

					if(_PreviousId != _VersionId.getId())
						_Order ++;
					_PreviousId = _VersionId.getId();

					// Process the order Information
					if(_Order != _Pair.expectedIndex)
						_Result += String.format("Order=%-4d (KO !=%-4d)  ", _Order, _Pair.expectedIndex);
					else
						_Result += String.format("Order=%-4d              ", _Order);
					// Same zero-padded 16-digit hex form as InvalidSoftwareVersion.
					_Result += String.format("0x%16s", Long.toHexString(_VersionId.getId())).replace(' ', '0');

					// Process the version Information
					_Result += " " + String.format("Version=%-30s", _Pair.version);
					_Result += String.format(" Major=%-5s Minor=%-5s Hotfix=%-5s Category=%s-%-13s Build=%-5s Dev=%-5s",
							_VersionId.getMajor(), _VersionId.getMinor(), _VersionId.getHotfix(), _VersionId.getCategory(), getCategoryStr(_VersionId.getCategory()), _VersionId.getBuild(), _VersionId.getDev());
					_Result += String.format(" isFct=%-5s isPartial=%-5s fctBuild=%-5s fctDev=%-5s", _VersionId.getFct(), _VersionId.getFctPartial(), _VersionId.getFctBuild(), _VersionId.getFctDev());
					_Result += String.format(" fake=%-5s", _VersionId.getFakeVersion());
					try {
						// Release strings with extra words fail here, and the output records the
						// error instead of stopping the run.
						_Result += "  VersionFormatted=" + formatSoftwareVersion(_Pair.version);
					} catch (InvalidSoftwareVersion e) {
						_Result += "  VersionFormatted=ERROR(" + e.getMessage() + ")";
					}

					_Result += "\n";
				}
				return _Result;
			}

			private String getCategoryStr(int pCategory) {
				String _Category;

				switch(pCategory) {
					case 10:
						_Category = "alpha";
						break;
					case 11:
						_Category = "beta";
						break;
					case 14:
						_Category = "release";
						break;
					case 15:
						_Category = "patch";
						break;
					default:
						_Category = "ERROR";
						break;
				}

				return _Category;
			}
		}

		_1Tas _Test = new _1Tas();
		_Test.addVersion("0.8.10");
		_Test.addVersion("1.0.b4", "1.0.b4 Test");
		_Test.addVersion("1.0");
		_Test.addVersion("1.0.1");
		_Test.addVersion("1.1 a1", "1.1 a1 Test");
		_Test.addVersion("1.1 a2");
		_Test.addVersion("1.1 b1");
		_Test.addVersion("1.1");
		_Test.addVersion("1.2");
		_Test.addVersion("1.3 a4");
		_Test.addVersion("1.3 a5 dev");
		_Test.addVersion("1.3 a5");
		_Test.addVersion("1.3");
		_Test.addVersion("1.3 P1", "1.3 P1 Test");
		_Test.addVersion("1.3.1 a1");
		_Test.addVersion("1.3.1 a2");
		_Test.addVersion("1.3.1 b2 dev");
		_Test.addVersion("1.3.1 b2");
		_Test.addVersion("1.3.1 dev");
		_Test.addVersion("1.3.1");
		_Test.addVersion("1.3.2");
		// ATFM is not an integer, so the FCT step fails and this parses as plain 3.0 b2 dev.
		_Test.addVersion("3.0 b2 dev ATFM G64x128 -1");
		_Test.addVersion("3.1");
		_Test.addVersion("3.1.2 b12 dev 10330");
		_Test.addVersion("3.2 a1 dev");
		_Test.addVersion("3.2 a1 dev 4521 -1 dev");
		_Test.addVersion("3.2 a1 dev 4521 -1");
		_Test.addVersion("3.2 a1 dev 4521 -2 dev");
		_Test.addVersion("3.2 a1 dev 4521 -2");
		_Test.addVersion("3.2 a1");

		_Test.addVersion("3.2 a2 dev");
		_Test.addVersion("3.2 a2 dev 4521 -1 dev");
		_Test.addVersion("3.2 a2 dev 4521 -1");
		_Test.addVersion("3.2 a2 dev 4521 -2 dev");
		_Test.addVersion("3.2 a2 dev 4521 -2");
		_Test.addVersion("3.2 a2");
		_Test.addVersion("3.2");
		_Test.addVersion("3.2.1 b1");
		_Test.addVersion("3.2.1 b2");
		_Test.addVersion("3.2.1");
		// An FCT triple may follow the version numbers directly: category stays 14, P marks it
		// partial, fctBuild is 1 and fctDev is true.
		_Test.addVersion("3.2.1 12413 P1 dev");
		_Test.addVersion("3.2.2 b1");
		_Test.addVersion("3.2.2 b2");
		_Test.addVersion("3.2.2");
		_Test.addVersion("3.3 a1 dev 12042 P1 dev");
		_Test.addVersion("3.3 a1 dev 12042 P2 dev");
		_Test.addVersion("3.3 a1 dev 12042 -1 dev");
		_Test.addVersion("3.3");
		_Test.addVersion("3.3 P1");

		_Test.addVersion("3.4 a2 dev 12042 -1 dev FAKE");
		_Test.addVersion("3.4 a2 dev 12042 -1 dev");
		_Test.addVersion("3.4 a2 FAKE");
		_Test.addVersion("3.4 a2");
		_Test.addVersion("3.4 FAKE");
		_Test.addVersion("3.4");
		_Test.addVersion("3.4.1 FAKE");
		_Test.addVersion("3.4.1");

		_Test.addVersion("4.0.2 12413 P1 dev");

		System.err.println(_Test.toString());


		_Test = new _1Tas();
		// "1.b4" fails to parse because its minor is not a number; the other strings parse as
		// releases but fail formatting because of their extra words.
		_Test.addVersion("1.b4");
		_Test.addVersion("0.8.10 Test");
		_Test.addVersion("1.0 Test");
		_Test.addVersion("1.1 axis", "1.1 beta");
		System.err.println(_Test.toString());
	}

	public static long getFirstVersionValueFor(int pMajor, int pMinor) {
		// Find the first x.y a1
		return getFirstVersionIdFor(pMajor, pMinor).getId();
	}

	public static VersionId getFirstVersionIdFor(int pMajor, int pMinor) {
		// Returns the id of "x.y a1 dev", the dev build of alpha 1 for that major and minor.
		return getSoftwareVersionId(String.format("%d.%d a1 dev", pMajor, pMinor));
	}

	public static VersionId createVersionId(long pId) {
		return new VersionId(pId);
	}

	/**
	 * Parsed once at class initialization. The getter returns this one mutable instance, so a
	 * setter called on it changes it for every later caller.
	 */
	private static final VersionId FIRST_COMPATIBLE_VERSION_ID = getSoftwareVersionId("3.0 b1");

	public static VersionId getFirstCompatibleVersionId() {
		return FIRST_COMPATIBLE_VERSION_ID;
	}


	/**
	 * Shared the same way as the constant above; "3.4" parses as a non-dev public release.
	 */
	private static final VersionId FIRST_CAPTURE_VERSION_WITH_COMPATIBILITY_RESTRICTED_ID = getSoftwareVersionId("3.4");

	public static VersionId getFirstCaptureVersionWithCompatibilityRestrictedId() {
		return FIRST_CAPTURE_VERSION_WITH_COMPATIBILITY_RESTRICTED_ID;
	}

}
