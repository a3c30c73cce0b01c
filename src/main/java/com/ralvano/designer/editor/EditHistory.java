package com.ralvano.designer.editor;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * save IDs of edited services, so we can implement 'back' and 'forward'
 * history navigation
 */
public final class EditHistory extends Stack
{
  /**
   * Position of the entry now shown, -1 while empty. Entries above it are the redo side and
   * entries below it are the undo side.
   */
  private int currentIndex = -1;

  /**
   * place the 'id' on top of history
   *
   * @param id Long
   * @return Long
   */
  public final Long recordId(Long id)
  {
    // if we're not at end, forget anything at the top
    setSize(currentIndex + 1);
    // add id
    Long l = (Long)super.push(id);
    currentIndex = size() - 1;
    // limit size of history
    if (size() > 30)
    {
      // Caps the history at 30 entries. The 31st record drops the oldest entry and shifts the
      // index down, so index 30 becomes 29 and still marks the newest.
      remove(0);
      currentIndex--;
    }
    return l;
  }

  /**
   * navigate past 1st entry?
   *
   * @return boolean
   */
  public final boolean canUndo()
  {
    // Index 0 is the oldest entry, so there is nothing behind it. An empty history (-1) cannot
    // step back either.
    return currentIndex > 0;
  }

  /**
   * step back one entry. No-op and return null if at start of history
   *
   * @return Long
   */
  public final Long undo()
  {
    if (!canUndo())
    {
      return null;
    }
    else
    {
      // current entry is what we have now, so return the next (previous)
      Long id = (Long)get(--currentIndex);
      // Pre-decrement moves the index first and then returns the entry that is now current.
      return id;
    }
  }

  /**
   * navigate past last entry?
   *
   * @return boolean
   */
  public final boolean canRedo()
  {
    return currentIndex < size() - 1;
  }

  /**
   * step forward one entry. No-op and return null if at top of history
   *
   * @return Long
   */
  public final Long redo()
  {
    if (!canRedo())
    {
      return null;
    }
    else
    {
      Long id = (Long)get(++currentIndex);
      return id;
    }
  }

  /**
   * clean list if any services were removed from config
   *
   * @param config SlpConfig
   */
  public final void removeMissing(SlpConfig config)
  {
    long prev = 0;
    for (int i = 0; i < size(); i++)
    {
      long id = ((Long)get(i)).longValue();
      SlpService svc = config.findServiceById(id);
      // don't save repeat entries
      if (svc == null || id == prev)
      {
        // if removing a past entry, reduce current index
        if (i <= currentIndex)
        {
          // Removing at or below the current position shifts the index so it follows the same
          // entries.
          currentIndex--;
        }
        // i-- undoes the loop increment so the entry that slid into slot i is checked next. Only
        // adjacent repeats are dropped.
        remove(i--);
      }
      else
      {
        prev = id;
      }
    }
  }

  /**
   * return list of entries (array index + ID) for menu
   *
   * @return List
   */
  public final List<HistoryEntry> getUndoEntries()
  {
    List<HistoryEntry> entries = new ArrayList();
    // start just behind the current (counting from top)
    for (int i = currentIndex - 1; i >= 0; i--)
    {
      // Walks downward, so the menu lists the nearest previous entry first. Each entry keeps its
      // stack index for setCurrentIndex.
      entries.add(new HistoryEntry((Long)get(i), i));
    }
    return entries;
  }

  /**
   * return list of entries (array index + ID) for menu
   *
   * @return List
   */
  public final List<HistoryEntry> getRedoEntries()
  {
    List<HistoryEntry> entries = new ArrayList();
    // start at 1st entry past current
    for (int i = currentIndex + 1; i < size(); i++)
    {
      entries.add(new HistoryEntry((Long)get(i), i));
    }
    return entries;
  }

  /**
   * when left side of history selected
   *
   * @param index int
   */
  public final void setCurrentIndex(int index)
  {
    // Stored unchecked. It must lie in 0..size()-1 for undo, redo and the entry lists to stay in
    // range.
    currentIndex = index;
  }

  /**
   *
   * @return String
   */
  public final String toString()
  {
    StringBuilder sb = new StringBuilder("EditHistory: currentIndex=");
    sb.append(currentIndex).append(", size=").append(size());
    sb.append(", ids:");
    for (int i = 0; i < size(); i++)
    {
      sb.append(" ").append(get(i));
    }
    return sb.toString();
  }

  /**
   * route plain stack pushes through recordId
   *
   * @param obj Long
   * @return Object
   */
  public final Object push(Object obj)
  {
    // Every Stack push follows the history rules (truncate and cap). A non-Long argument throws
    // ClassCastException.
    return recordId((Long)obj);
  }


}
