/*
 * Emulates an event object on Java monitors: setEvent marks the event signaled and wakes waiters,
 * resetEvent clears it, and waitFor blocks until it is signaled or a timeout of at most 30 seconds
 * runs out. create or createNamed must run first; until then, and after clearState, setEvent,
 * resetEvent and waitFor return -10. waitFor returns 0 when signaled, 1 on timeout, -20 for an
 * out-of-range time and -35 when interrupted. An auto-reset event consumes its signal on a
 * successful wait, while a manual-reset one stays signaled.
 */
package app.device;

import app.buffer.Channel.Status;

class SyncEvent {
  boolean signaled = false;
  boolean autoReset = false;
  boolean created = false;
  /**
   * This is the monitor that guards signaled and is waited and notified on. It is the event itself
   * unless setLockObj replaces it, and clearState sets it back.
   */
  Object lockObj = this;

  public SyncEvent() {
  }

  /**
   * Each call is paired with the status it should return. Traced through this class, a set or wait
   * before create gives -10, and waits of 50000 or -1 ms give -20 without touching the signal. An
   * unsignaled 100 ms wait gives 1, and because the event is auto-reset, a wait after a set gives
   * 0 and the next wait gives 1.
   */
  static boolean runEventTest() {
    SyncEvent event = new SyncEvent();
    boolean passed = Diagnostics.expect(event.setEvent(), "Event.Set()", -10L);
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(10), "Event.Wait(10)", -10L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.create(false, false), "Event.Create(false, false)", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(50000), "Event.Wait(50000)", -20L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 1L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.setEvent(), "Event.Set()", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(-1L), "Event.Wait((long)-1)", -20L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 1L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.setEvent(), "Event.Set()", 0L);
    }
    // Two sets in a row leave one signal, not two, because the flag is not counted, so only one of
    // the next two waits succeeds.
    if (passed) {
      passed = Diagnostics.expect(event.setEvent(), "Event.Set()", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 1L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.resetEvent(), "Event.Reset()", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 1L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.setEvent(), "Event.Set()", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.resetEvent(), "Event.Reset()", 0L);
    }
    if (passed) {
      passed = Diagnostics.expect(event.waitFor(100), "Event.Wait(100)", 1L);
    }
    return passed;
  }

  public long create(boolean manualReset, boolean initialState) {
    long status = 0L;
    signaled = initialState;
    autoReset = !manualReset;
    created = true;
    return status;
  }

  /**
   * The name is not used: a named event behaves exactly like one from create.
   */
  public long createNamed(String eventName, boolean manualReset, boolean initialState) {
    long status = 0L;
    signaled = initialState;
    autoReset = !manualReset;
    created = true;
    return status;
  }

  public long clearState() {
    long status = 0L;
    signaled = false;
    autoReset = false;
    created = false;
    lockObj = this;
    return status;
  }

  public long resetEvent() {
    long status = 0L;
    if (!created) {
      status = -10L;
    } else {
      synchronized (lockObj) {
        signaled = false;
      }
    }
    return status;
  }

  public long setEvent() {
    long status = 0L;
    if (!created) {
      status = -10L;
    } else {
      synchronized (lockObj) {
        signaled = true;
        // wake one waiter for auto-reset events on their own lock, all waiters otherwise, since a
        // shared lock may also hold waiters of other events
        if (autoReset && lockObj == this) {
          lockObj.notify();
        } else {
          lockObj.notifyAll();
        }
      }
    }
    return status;
  }

  public void setLockObj(Object lockObj) {
    this.lockObj = lockObj;
  }

  public long waitFor(long timeInMillis) {
    long status;
    if (!created) {
      status = -10L;
    } else {
      status = 0L;
    }
    // only waits of 0 to 30 seconds are accepted
    if (Status.isSuccess(status)) {
      if ((timeInMillis < 0) || (timeInMillis > 30000)) {
        status = -20L;
      }
    }
    if (Status.isSuccess(status)) {
      synchronized (lockObj) {
        for (;;) {
          if (signaled) {
            break;
          }
          // a timeout of 0 only polls: an unsignaled event times out at once
          if (timeInMillis == 0) {
            status = 1L;
            break;
          }
          // wait() may return before the time is up, so loop until signaled or timed out
          try {
            long beforeMillis = System.currentTimeMillis();
            long afterMillis;
            // A zero timeout never reaches here, since Object.wait(0) would wait with no limit,
            // and the recomputed remainder below is always positive. Example: a 100 ms wait that
            // wakes without a signal after 40 ms waits again for 60 ms.
            lockObj.wait(timeInMillis);
            afterMillis = System.currentTimeMillis();
            if (signaled) {
              break;
            }
            // try again
            if (afterMillis < beforeMillis + timeInMillis) {
              // adjust timeout for next time
              timeInMillis = (beforeMillis + timeInMillis) - afterMillis;
            } else {
              status = 1L;
              break;
            }
          } catch (InterruptedException e) {
            // An interrupt ends the wait with -35 instead of retrying.
            status = -35L;
            Diagnostics.log(4, "Error during wait: " + e.getMessage());
            break;
          } catch (IllegalMonitorStateException e) {
            status = -35L;
            Diagnostics.log(4, "Error during wait: " + e.getMessage());
            break;
          }
        }
        // Auto-reset consumes the signal when the wait ended by signal or timeout; a failed wait
        // leaves it for other waiters.
        if (autoReset && Status.isSuccess(status)) {
          resetEvent();
        }
      }
    }
    return status;
  }
}
