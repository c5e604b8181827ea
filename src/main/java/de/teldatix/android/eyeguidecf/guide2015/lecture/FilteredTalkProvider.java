package de.teldatix.android.eyeguidecf.guide2015.lecture;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Filters talks.
 */
public final class FilteredTalkProvider implements EntityLoader {
    final Date filterDate;
    final EntityLoader source;
    final DateListener callback;

    /**
     * Every loaded entity is cast to Talk, so any source of another entity class is rejected up
     * front. filterDate keeps the talks of its day. callback may be null.
     */
    public FilteredTalkProvider(final Date filterDate, final EntityLoader source, final DateListener callback) {
        if (!Talk.class.equals(source.getEntityClass())) {
            throw new RuntimeException("Only provider of Talk entity can be used as base");
        }

        this.filterDate = filterDate;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public Class getEntityClass() {
        return Talk.class;
    }

    @Override
    public ArrayList loadAll(final LoadMode mode) {
        final ArrayList list = source.loadAll(mode);
        final ArrayList<Entity> result = new ArrayList<>();

        // All day and running checks compare against this single snapshot of the current time.
        final Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        long latestEntryStart = 0;
        long nextEntryStart = 0;
        for (final Entity entity : (ArrayList<Entity>) list) {

            final Talk talk = (Talk) entity;
            final Calendar startDate = Calendar.getInstance();
            startDate.setTime(talk.getBeginTime());

            // Tracks the latest start of all talks, and the earliest start on a later day of the
            // current year.
            if (callback != null) {
                latestEntryStart = Math.max(latestEntryStart, talk.getBeginTime().getTime());

                // Only days after today in the same calendar year count, so talks in a following
                // year never become the next start.
                if (now.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && startDate.get(Calendar.DAY_OF_YEAR) > now.get(Calendar.DAY_OF_YEAR)) {
                    if (nextEntryStart == 0) {
                        nextEntryStart = startDate.getTime().getTime();
                    } else {
                        nextEntryStart = Math.min(nextEntryStart, startDate.getTime().getTime());
                    }
                }
            }

            // With filterDate set, talks are kept if they start on that day or are running now
            // (started before now and not yet ended).
            if (filterDate != null) {
                final Calendar day = Calendar.getInstance();
                day.setTime(filterDate);
                if (day.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == startDate.get(Calendar.DAY_OF_YEAR) || (startDate.before(now) && talk.getEndTime().after(now.getTime()))) {
                    result.add(entity);
                }

                continue;
            }

            // Without filterDate, only today's talks pass. A non-all-day talk that has already
            // started stays only while it lasts at least 4 h and has at least 15 min left.
            // Example: 09:00–14:00 is kept at 13:40 (20 min left) but dropped at 13:50. Later or
            // all-day talks are always kept.
            if (now.get(Calendar.YEAR) == startDate.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == startDate.get(Calendar.DAY_OF_YEAR)) {
                if (!startDate.after(now) && !talk.isAllDay()) {
                    if (talk.getEndTime().getTime() > now.getTime().getTime()) {
                        if ((talk.getEndTime().getTime() - talk.getBeginTime().getTime()) >= 4 * 60 * 60 * 1000 && (talk.getEndTime().getTime() - now.getTime().getTime()) >= 15 * 60 * 1000) {
                            result.add(entity);
                        }
                    }
                } else {
                    result.add(entity);
                }
            }
        }

        if (callback != null) {
            // Reports null once no talk starts after now, or when none falls on a later day this
            // year. Otherwise it reports nextEntryStart.
            callback.onNextStart(now.getTime().getTime() >= latestEntryStart || nextEntryStart == 0 ? null : new Date(nextEntryStart));
        }

        return result;
    }
}
