package com.ralvano.designer.editor;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.flow.SlpFlow;

import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

/**
 * A drawn link between two component panels, tied to the flow it shows and the component that owns
 * the flow.
 */
final class FlowConnection
{
  /**
   * component to link on the left (source)
   */
  JComponent source;
  /**
   * component to link on the right (sink)
   */
  JComponent target;
  /**
   * component owning the flow
   */
  SlpComponent component;
  /**
   * the flow this connection shows
   */
  SlpFlow flow;
  /**
   * state flag given on creation
   */
  boolean active;
  /**
   * the line shape on the screen
   */
  Line2D line;

  /**
   *
   * @param source JComponent
   * @param target JComponent
   * @param component SlpComponent
   * @param flow SlpFlow
   * @param active boolean
   * @param line Line2D
   */
  public FlowConnection(JComponent source, JComponent target,
      SlpComponent component, SlpFlow flow, boolean active, Line2D line)
  {
    this.source = source;
    this.target = target;
    this.component = component;
    this.flow = flow;
    this.active = active;
    this.line = line;
  }

  /**
   * find the connection entry for compA & compB
   *
   * @param connections List
   * @param compA JComponent
   * @param compB JComponent
   * @return FlowConnection
   */
  public static FlowConnection find(List<FlowConnection> connections,
      JComponent compA, JComponent compB)
  {
    // Matches by identity and direction, so the reversed pair (compB to compA) is not found.
    // Returns null for an empty list or when nothing matches.
    for (Iterator<FlowConnection> iterator = connections.iterator(); iterator.hasNext(); )
    {
      FlowConnection fc = iterator.next();
      if (fc.source == compA && fc.target == compB)
      {
        return fc;
      }
    }
    return null;
  }

  /**
   * remove the flow from its component, locking the connection list
   *
   * @param connections List
   */
  public final void detach(List<FlowConnection> connections)
  {
    // The lock is the list's own monitor, so code that synchronizes on the same list cannot run
    // during the removal.
    synchronized (connections)
    {
      component.removeFlow(flow);
    }
  }


}
