/*
 * Abstract base for parser states that holds shared per-state data: a key and timeout set by init,
 * a counter, a level, a name, and an optional container used to forward states and find the
 * target. Subclasses supply execute and process, which return a status and pass a following state
 * back through nextState[0]. init stores key and timeout and creates the lock. reset restores both
 * to their defaults and calls release on the lock.
 */
package app.device;

import app.core.Defaults;
import app.buffer.Channel.Status;
import app.core.StateContext;

abstract class BaseState {
  protected StateContext context;
  protected String name;
  protected int counter = 0;
  protected String key = null;
  protected Container container = null;
  protected int level = 0;
  protected long timeout = Defaults.TIMEOUT;
  protected MutexWrapper lock = new MutexWrapper();

  public BaseState() {
  }

  public abstract long execute(final ParserState state, final int structLength, final Flag endActions,
      ParserState[] nextState);

  public abstract long process(ParserState state, final int structLength, final Flag endActions,
      ParserState[] nextState);

  public long acquireLock() {
    long status;
    status = lock.tryLock();
    return Diagnostics.check(status, "m_Lock.Lock()");
  }

  public long copyNameTo(ValueHolder holder) {
    long status = 0L;
    // A null holder yields -18 and nothing is copied; the name itself may be null, since nothing
    // checks it.
    if (holder == null) {
      status = -18L;
    }
    if (Status.isSuccess(status)) {
      holder.setValue(name);
    }
    return status;
  }

  /**
   * Counter changes go through the getter and setter, so a subclass that overrides them also
   * changes increment and decrement; there is no bound or overflow check.
   */
  public long decrement() {
    setCounter(this.getCounter() - 1);
    return 0L;
  }

  /**
   * Releasing goes through unlock; the status is passed to Diagnostics.check.
   */
  public long releaseLock() {
    long status;
    status = lock.unlock();
    return Diagnostics.check(status, "m_Lock.Unlock()");
  }

  public long reset() {
    // Only key, timeout and the lock are touched; counter, level, name, context and container keep
    // their values.
    timeout = Defaults.TIMEOUT;
    key = null;
    lock.release();
    return 0L;
  }

  public Container getContainer() {
    return container;
  }

  public int getCounter() {
    return counter;
  }

  public StateContext getContext() {
    return context;
  }

  public String getKey() {
    return key;
  }

  public int getLevel() {
    return level;
  }

  public String getName() {
    return name;
  }

  public long getTimeout() {
    return timeout;
  }

  public ParserState getTarget() {
    return container != null ? container.getTarget() : null;
  }

  public long init(final String key, long timeout) {
    long status = 0L;
    if (key == null) {
      status = -18L;
    }
    if (Status.isSuccess(status)) {
      this.timeout = timeout;
      this.key = key;
      status = lock.create();
      status = Diagnostics.check(status, "m_Lock.Initialize()");
    }
    // Any failure, including a null key, ends in reset, so a failed init leaves the default
    // timeout and a null key even if earlier values had been set.
    if (!Status.isSuccess(status)) {
      reset();
    }
    return status;
  }

  public boolean isReady() {
    return true;
  }

  public long increment() {
    setCounter(getCounter() + 1);
    return 0L;
  }

  public void forward(ParserState state) {
    if (container != null) {
      container.forward(state);
    }
  }

  public void setContainer(Container container) {
    this.container = container;
  }

  public void setContext(StateContext context) {
    this.context = context;
  }

  public void setCounter(int counter) {
    this.counter = counter;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}
