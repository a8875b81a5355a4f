/*
 * Pairs two auto-reset events, flip and flop, so that a signaller and a waiter alternate between
 * them, while each EventRef remembers which of the two it uses next. initialize must succeed
 * first, or releaseEvent and waitEvent return -19. releaseEvent clears the other event, signals
 * the ref's current one and moves the ref to the other. waitEvent waits on the ref's current event
 * and, once it is signaled, also moves the ref to the other. Both sides therefore step through
 * flip, flop, flip in the same order.
 */
package app.device;

import app.buffer.Channel.Status;

class EventPair {

  static class EventRef {
    private SyncEvent event;
  }

  private boolean initialized = false;
  private SyncEvent flipEvent = new SyncEvent();
  private SyncEvent flopEvent = new SyncEvent();

  public EventPair() {
  }

  public long initialize(String baseName) {
    long status = 0L;
    // A null or empty base name gives -18; otherwise the events are named base name plus 1 and
    // plus 2, and initialized is set only if both were created.
    if ((baseName == null) || (baseName.length() == 0)) {
      status = -18L;
    }
    String eventName = baseName + "1";
    if (Status.isSuccess(status)) {
      status = Diagnostics.check(
          flipEvent.createNamed(eventName, false, false),
          "m_FlipEvent.CreateNamedEvent(pszEventName,false,false)");
    }
    if (Status.isSuccess(status)) {
      eventName = baseName + "2";
    }
    if (Status.isSuccess(status)) {
      status = Diagnostics
          .check(flopEvent.createNamed(eventName, false, false),
              "m_FlopEvent.CreateNamedEvent(pszEventName,false,false)");
    }
    initialized = Status.isSuccess(status);
    return status;
  }

  protected long retrieveEvent(EventRef ref, SyncEvent[] event) {
    long status;
    event[0] = ref.event;
    // A ref holding neither event, such as a fresh EventRef, is given one by a 1 ms poll of flip:
    // if flip was signaled, the poll returns 0 and consumes that signal, and flop is chosen; on a
    // timeout, status 1, flip is chosen.
    if ((event[0] != flipEvent) && (event[0] != flopEvent)) {
      status = flipEvent.waitFor(1);
      if (Status.isSuccess(status)) {
        if (status != 1L) {
          event[0] = flopEvent;
        } else {
          event[0] = flipEvent;
        }
      }
    } else {
      event[0] = ref.event;
      status = 0L;
    }
    return status;
  }

  public long releaseEvent(EventRef ref) {
    SyncEvent[] event = new SyncEvent[1];
    // Parameter checking
    long status;
    if (!initialized) {
      status = -19L;
    } else {
      status = ref == null ? -18L : 0L;
    }
    // Retrieve the current event from the context
    if (Status.isSuccess(status)) {
      status = Diagnostics.check(
          retrieveEvent(ref, event),
          "RetrieveEventFromState(pState,pEvent)");
    }
    // Reset the other event and signal the current one
    if (Status.isSuccess(status)) {
      SyncEvent newEvent;
      if (event[0] == flipEvent) {
        // it's the flip, select the flop
        newEvent = flopEvent;
      } else {
        newEvent = flipEvent;
      }
      newEvent.resetEvent();
      event[0].setEvent();
      ref.event = newEvent;
    }
    return status;
  }

  public long waitEvent(EventRef ref, long timeToWait) {
    SyncEvent[] event = new SyncEvent[1];
    // Parameter checking
    long status;
    if (!initialized) {
      status = -19L;
    } else {
      status = ref == null ? -18L : 0L;
    }
    // Retrieve the current event from the context
    if (Status.isSuccess(status)) {
      status = Diagnostics.check(
          retrieveEvent(ref, event),
          "RetrieveEventFromState(state,pEvent)");
    }

    if (Status.isSuccess(status)) {
      status = Diagnostics.check(event[0].waitFor(timeToWait),
          "pEvent[0].Wait(ulTimeoutMilliseconds)");
    }
    // Signaled without timeout: switch to the other event
    if (Status.isSuccess(status) && (status != 1L)) {
      // A timeout, status 1, does not switch events.
      if (event[0] == flipEvent) {
        event[0] = flopEvent;
      } else {
        event[0] = flipEvent;
      }
    }
    if (Status.isSuccess(status)) {
      ref.event = event[0];
    }
    return status;
  }
}
