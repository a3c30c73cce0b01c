package com.ralvano.designer.editor;

/**
 * Slot for 1 entry of the service edit history
 */
public final class HistoryEntry
{
  /**
   * The service ID and its slot in the history stack, so a menu pick can jump straight there.
   */
  private Long id;
  private int index;

  /**
   *
   * @param id Long
   * @param index int
   */
  public HistoryEntry(Long id, int index)
  {
    this.id = id;
    this.index = index;
  }

  /**
   * get service ID
   *
   * @return Long
   */
  public final Long getId()
  {
    return id;
  }

  /**
   * index in 'history' stack
   *
   * @return int
   */
  public final int getIndex()
  {
    return index;
  }


}
