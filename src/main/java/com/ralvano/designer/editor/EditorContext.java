package com.ralvano.designer.editor;

import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;

/**
 * identifies the kind and subject of an open editor window
 */
public final class EditorContext
{
  /**
   * kind & fields used for (re)identifying edited maps
   */
  private EditorKind mode;
  /**
   * Which of operation, component and forInputs are set depends on the mode. Unset ones stay null
   * or false.
   */
  private SlpOperation operation;
  private SlpComponent component;
  private boolean forInputs;
  /**
   * popup window
   */
  ContentFrame window;

  /**
   * specify type
   *
   * @param mode EditorKind
   */
  private EditorContext(EditorKind mode)
  {
    // Only the factory methods create contexts, so each mode gets exactly its own fields.
    this.mode = mode;
  }

  /**
   * create context for given configurator
   *
   * @param component SlpComponent
   * @return EditorContext
   */
  public static EditorContext ofConfigurator(SlpComponent component)
  {
    EditorContext context = new EditorContext(EditorKind.Configurator);
    context.component = component;
    return context;
  }

  /**
   * create context for a container editor
   *
   * @param component SlpComponent
   * @param forInputs boolean
   * @return EditorContext
   */
  public static EditorContext ofContainer(SlpComponent component, boolean forInputs)
  {
    EditorContext context = new EditorContext(EditorKind.ContainerEditor);
    context.component = component;
    context.forInputs = forInputs;
    return context;
  }

  /**
   * create context for mapping given operation / component, as source or sink
   *
   * @param operation SlpOperation
   * @param component SlpComponent
   * @return EditorContext
   */
  public static EditorContext ofFromToMapping(SlpOperation operation, SlpComponent component)
  {
    EditorContext context = new EditorContext(EditorKind.FromToMappingEditor);
    context.operation = operation;
    context.component = component;
    return context;
  }

  /**
   * create context for mapping inputs to given component
   *
   * @param component SlpComponent
   * @return EditorContext
   */
  public static EditorContext ofInputsMapping(SlpComponent component)
  {
    EditorContext context = new EditorContext(EditorKind.InputsMappingEditor);
    context.component = component;
    // An inputs mapping always has forInputs true and an outputs mapping always false.
    context.forInputs = true;
    return context;
  }

  /**
   * create context for mapping outputs of given operation
   *
   * @param operation SlpOperation
   * @return EditorContext
   */
  public static EditorContext ofOutputsMapping(SlpOperation operation)
  {
    EditorContext context = new EditorContext(EditorKind.OutputsMappingEditor);
    context.operation = operation;
    context.forInputs = false;
    return context;
  }

  /**
   * kind of editor
   *
   * @return EditorKind
   */
  public final EditorKind getMode()
  {
    return mode;
  }

  /**
   * for inputs?
   *
   * @return boolean
   */
  public final boolean isForInputs()
  {
    return forInputs;
  }

  /**
   * record context in popup
   *
   * @param window ContentFrame
   */
  public final void setWindow(ContentFrame window)
  {
    this.window = window;
  }

  /**
   * constant; equality depends on the mode
   *
   * @return int
   */
  public final int hashCode()
  {
    // Every context hashes alike, which keeps hashCode consistent with an equals that compares
    // different fields per mode.
    return 0;
  }

  /**
   * equal contexts have the same mode & the fields that mode uses
   *
   * @param o Object
   * @return boolean
   */
  public final boolean equals(Object o)
  {
    if (!(o instanceof EditorContext))
      return false;
    EditorContext ec = (EditorContext)o;
    if (this.mode.equals(ec.mode))
    {
      // Operation and component are compared by identity. Fields a mode does not set are ignored,
      // so two ContainerEditor contexts for one component differ only by forInputs.
      switch (mode)
      {
        case InputsMappingEditor:
        {
          // match target component only
          return component == ec.component;
        }
        case FromToMappingEditor:
        {
          // match transfer path components
          return operation == ec.operation &&
                 component == ec.component;
        }
        case OutputsMappingEditor:
        {
          // match source operation
          return operation == ec.operation;
        }
        case ContainerEditor:
        {
          // match component and input/output indicator
          return component == ec.component && forInputs == ec.forInputs;
        }
        case Configurator:
        {
          // match mode & component
          return component == ec.component;
        }
      }
    }
    // Contexts of different modes are never equal.
    return false;
  }

  /**
   * get operations depending on type (may be 1..many)
   *
   * @param owner SlpService
   * @return SlpOperation[]
   */
  public final SlpOperation[] getOperations(SlpService owner)
  {
    // Stays null for Configurator and ContainerEditor. The other modes look operations up again in
    // owner by ID, and a missing operation gives an empty array.
    SlpOperation[] operations = null;
    switch (mode)
    {
      case FromToMappingEditor:
      case OutputsMappingEditor:
      {
        SlpOperation op = (SlpOperation)owner.findComponent(operation.getId());
        operations = op == null ? new SlpOperation[0] : new SlpOperation[]{op};
      }
      break;
      case InputsMappingEditor:
      {
        operations = owner.getOperationsTo(component.getId(), true);
      }
      break;
    }
    return operations;
  }

  /**
   * get components of owner depending on type (may be 1..many)
   *
   * @param owner SlpService
   * @return SlpComponent[]
   */
  public final SlpComponent[] getComponentsFor(SlpService owner)
  {
    // Stays null for Configurator and ContainerEditor. A component no longer in owner gives an
    // empty array.
    SlpComponent[] components = null;
    switch (mode)
    {
      case OutputsMappingEditor:
      {
        components = owner.getTargetComponents(operation, true);
      }
      break;
      case FromToMappingEditor:
      case InputsMappingEditor:
      {
        SlpComponent component = owner.findComponent(this.component.getId());
        components = component == null ? new SlpComponent[0] : new SlpComponent[]{component};
      }
      break;
    }
    return components;
  }


}
