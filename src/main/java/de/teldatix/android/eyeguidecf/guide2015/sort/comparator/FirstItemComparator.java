/*
 * Orders grouped entities by the key of their first ValueGroup. Entities with no groups sort
 * before entities that have groups. Both arguments must be GroupedEntity.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort.comparator;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.ValueGroup;

import java.util.Comparator;

public final class FirstItemComparator implements Comparator<Entity>
{
	public int compareFirst(Entity left, Entity right)
	{
		// Sorting a list that holds any non-grouped entity fails here with a RuntimeException.
		if(!(left instanceof GroupedEntity) || !(right instanceof GroupedEntity))
		{
			throw new RuntimeException("Invalid data both entities must implement " + GroupedEntity.class.toString());
		}
		
		GroupedEntity leftGroup = (GroupedEntity) left;
		GroupedEntity rightGroup = (GroupedEntity) right;
		int groupResult = 0;
		// There are four cases. Both have groups: compare the first keys. Only the left has
		// groups: 1. Neither has groups: 0. Only the right has groups: -1. For example, an entity
		// with groups against one with a null array gives 1, so the grouped entity sorts after.
		if(leftGroup.getGroups() != null && leftGroup.getGroups().length>0)
		{
			if(rightGroup.getGroups() != null && rightGroup.getGroups().length>0)
			{
				ValueGroup leftThemes = leftGroup.getGroups()[0];
				ValueGroup rightThemes = rightGroup.getGroups()[0];
				// Only index 0 counts, so entities whose first groups share a key compare as equal
				// even if their later groups differ.
				groupResult = leftThemes.getKey().compareTo(rightThemes.getKey());
			}
			else
				if(leftGroup.getGroups() == null || leftGroup.getGroups().length==0)
					groupResult = -1;
				else
					groupResult = 1;
		}
		else
			if(rightGroup.getGroups() == null || rightGroup.getGroups().length==0)
				groupResult = 0;
			else
				groupResult = -1;
		
		return groupResult;
	}

	@Override
	public int compare(Entity left, Entity right)
	{
		return compareFirst(left, right);
	}
}
