/*
 * Expands or collapses a section in the shared sections list shown by the locales adapter. A
 * closed section keeps its stations in its children list, while an open one has an empty children
 * list and its stations inline after it. A click first folds the first open section found back
 * into its children, then, if the clicked section was closed, moves its stored stations inline
 * after it, notifies the adapter of each change and scrolls the section to the top.
 */
package app.stations;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;

import app.favorites.FavoritesManager;
import app.settings.AppSettings;
import model.StationSection;

public final class GroupToggleListener implements View.OnClickListener {
    public final StationSection group;
    public final ArrayList sections;
    public final Context context;

    public GroupToggleListener(StationSection group, ArrayList sections, Context context) {
        this.group = group;
        this.sections = sections;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        final StationSection group = this.group;
        final ArrayList sections = this.sections;
        final Context context = this.context;

        // A section with stored children is closed; an open section keeps its children inline in the list
        final boolean expand = group.children.size() > 0;

        int childPos = 0;
        int childCount = 0;
        boolean needs_notify = false;

        // Close the first open section by moving its children out of the list
        for (final Object item : sections) {
            // Every item is cast to StationSection, and the first one with an empty children list
            // is taken as the open section.
            final StationSection child = (StationSection) item;
            if (child.children.size() == 0) {
                child.children = new ArrayList<>();

                // Isolate children of group child
                while (sections.size() > sections.indexOf(child) + 1 &&
                        ((StationSection)sections.get(sections.indexOf(child) + 1)).type == StationSection.TYPE_STATION) {

                    // Stations are pulled one at a time from just after the section until the next
                    // non-station item or the end of the list; childCount counts them for the
                    // removal notice.
                    child.children.add((StationSection) sections.remove(sections.indexOf(child) + 1));
                    childCount++;
                }

                childPos = sections.indexOf(child) + 1;
                needs_notify = true;
                // Breaking right after the removals ends the for-each before its iterator steps
                // over the changed list, and closes only one section.
                break;
            }
        }

        // Read after the removal, so the index already accounts for the stations taken out.
        // Example: [A open, s1, s2, B closed holding s3], click B: A takes s1 and s2 (childPos 1,
        // childCount 2), the list becomes [A, B], groupPos is 1, s3 goes in at 2, and the adapter
        // hears changed 0, removed 2 from 1, changed 1, inserted 1 at 2.
        final int groupPos = sections.indexOf(group);

        // Insert/Remove children
        if (expand) {
            int insertPos = groupPos + 1;

            // Add children of the clicked group (previously isolated)
            for (final StationSection child : this.group.children) {
                sections.add(insertPos++, child);
            }
            // An empty children list marks the section as open for the next click.
            group.children.clear();

            // Notify changes
            final FavoritesManager manager = FavoritesManager.getInstance();
            // insertPos ends one past the last insert, so subtracting the first insert index
            // leaves the count; in the example it goes from 3 to 1.
            insertPos -= groupPos + 1;  // Number of inserted children

            if (needs_notify) {
                // Remove and insert with animation elements
                if (manager.localesAdapter != null) {
                    manager.localesAdapter.notifyItemChanged(childPos - 1);
                    manager.localesAdapter.notifyItemRangeRemoved(childPos, childCount);
                }

                if (manager.localesAdapter != null) {
                    manager.localesAdapter.notifyItemChanged(groupPos);
                    manager.localesAdapter.notifyItemRangeInserted(groupPos + 1, insertPos);
                }
            } else {
                if (manager.localesAdapter != null) {
                    manager.localesAdapter.notifyItemChanged(groupPos);
                    manager.localesAdapter.notifyItemRangeInserted(groupPos + 1, insertPos);
                }
            }
        } else {
            // Notify changes
            final FavoritesManager manager = FavoritesManager.getInstance();

            if (manager.localesAdapter != null) {
                manager.localesAdapter.notifyItemChanged(childPos - 1);
                manager.localesAdapter.notifyItemRangeRemoved(childPos, childCount);
            }
        }

        final FavoritesManager manager = FavoritesManager.getInstance();

        final LinearLayoutManager managerLayout;
        if (AppSettings.getInstance().isGridMode(context)) {
            managerLayout = manager.localesGridLayout;
            // Without a layout manager for the current mode nothing scrolls, though the list
            // changes and notices are already done.
            if (managerLayout == null) return;
        } else {
            managerLayout = manager.localesLinearLayout;
            if (managerLayout == null) return;
        }

        // Puts the toggled section at the top of the visible list with no offset.
        managerLayout.scrollToPositionWithOffset(groupPos, 0);
    }
}
