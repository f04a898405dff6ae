/*
 * Maps a segment index of an IPv4 section to the result of calling r1 on section.f(index). Both
 * kind branches do the same thing.
 */
package unnamed;

import inet.ipaddr.ipv4.IPv4AddressSection;

import java.util.function.IntFunction;

public final class SectionSegmentMapper implements IntFunction  {

	public final int kind;
	public final IPv4AddressSection section;
	public final boolean negate;
	
	public SectionSegmentMapper(IPv4AddressSection section, boolean negate, int kind) {
		this.kind = kind;
		this.section = section;
		this.negate = negate;
	}

	/**
	 * negate is inverted before the call, so a negate of true passes false to r1.
	 */
	public final Object apply(int index) {
		int kind = this.kind;
		boolean negate = this.negate;
		IPv4AddressSection section = this.section;
		switch(kind) {
		case 0: {
			// static field read, value unused
			int sectionConstant = IPv4AddressSection.r;
			return section.f(index).r1(!negate);
		}
		default: {
			int sectionConstant = IPv4AddressSection.r;
			return section.f(index).r1(!negate);
		}
			}
		}
	}
