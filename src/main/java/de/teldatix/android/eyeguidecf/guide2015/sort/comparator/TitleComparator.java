/*
 * Orders titled entities by title, and puts titles that start with a digit or quote before or
 * after all others, as set by the constructor. It also maps a leading character to its section
 * letter for headers.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort.comparator;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.TitledEntity;

import java.util.Comparator;

public final class TitleComparator implements Comparator<Entity>
{
	private final boolean numericsFirst;
	
	public TitleComparator(boolean numericsFirst)
	{
		this.numericsFirst = numericsFirst;
	}
	
	private boolean startsWithNumeric(TitledEntity tLeft)
	{
		// This needs a non-empty title; charAt(0) throws on an empty one.
		return isNumericChar(tLeft.getTitle().charAt(0));
	}
	
	// digits and quote characters are grouped together under '#'
	public static boolean isNumericChar(Character chr)
	{
		// '/' and ':' bound the ASCII digits, so only '0' to '9' pass the range test.
		return chr > '/' && chr < ':' || chr == '\'' || chr == '"';
	}
	
	public static Character sectionLetter(Character chr)
	{
		// For example, 'a' gives 'A' and '7' gives '#'.
		return isNumericChar(chr) ? '#' : Character.toUpperCase(chr);
	}
	
	public int compareTitles(Entity left, Entity right)
	{
		if(!(left instanceof TitledEntity) || !(right instanceof TitledEntity))
		{
			throw new RuntimeException("Invalid data both entities must implement " + TitledEntity.class.toString());
		}
		
		TitledEntity tLeft = (TitledEntity) left;
		TitledEntity tRight = (TitledEntity) right;
		
		final int titleResult;
		
		// With numericsFirst true, "Apple" against "7up" gives 1, so "7up" comes first; with false
		// it gives -1. Titles in the same class fall through to a case-sensitive compareTo.
		if(!startsWithNumeric(tLeft) && startsWithNumeric(tRight))
			titleResult = numericsFirst ? 1 : -1;
		else
			if(startsWithNumeric(tLeft) && !startsWithNumeric(tRight))
				titleResult = numericsFirst ? -1 : 1;
			else
				titleResult = tLeft.getTitle().compareTo(tRight.getTitle());
    
		return titleResult;
	}

	@Override
	public int compare(Entity left, Entity right)
	{
		return compareTitles(left, right);
	}
}
