/*
 * Lifecycle states of a job, each carrying a numeric id and five flags that tell callers what the
 * status allows. getFromId maps stored ids back to constants and throws IllegalArgumentException
 * on an unknown id. The ids are not contiguous: 12, 14 and 15 have no constant.
 */
package com.brinono.iguanapro.model;

public enum JobStatus
{
  /**
   * Arguments follow the constructor order: id, cancellable, acceptsMessages, acceptable,
   * rateable, quoteSelected. So FI_ONGOING can be cancelled and accepts messages, but is not
   * acceptable or rateable, and has a quote selected.
   */
  OPEN(1, true, true, true, false, false),
  QUOTE_ACCEPTED(2, false, false, false, true, true),
  CANCELLED(3, false, false, false, false, false),
  FINISHED(4, false, false, false, false, true),
  PROVIDER_MARK_FINISHED(5, false, false, false, true, true),
  APPROVAL_PENDING(6, false, false, false, false, false),
  NOT_APPROVED(7, false, false, false, false, false),
  QUOTE_APPROVAL_PENDING(8, false, false, false, false, true),
  FI_PAYMENT_PENDING(9, false, false, false, false, false),
  FI_PROVIDER_ASSIGNED(10, false, false, false, false, true),
  FI_PROVIDER_APPROVED(11, false, false, false, true, true),
  FI_ONGOING(13, true, true, false, false, true),
  TO_BE_RESCHEDULED(16, true, false, false, false, false);
  private int id;
  private boolean acceptsMessages;
  private boolean cancellable;
  private boolean acceptable;
  private boolean rateable;
  private boolean quoteSelected;

  /**
   * The parameter order differs from the field declaration order, so swapping the first two
   * booleans in an entry swaps cancellable with acceptsMessages.
   */
  JobStatus(int id, boolean cancellable, boolean acceptsMessages, boolean acceptable, boolean rateable, boolean quoteSelected)
  {
    this.id = id;
    this.acceptsMessages = acceptsMessages;
    this.cancellable = cancellable;
    this.acceptable = acceptable;
    this.rateable = rateable;
    this.quoteSelected = quoteSelected;
  }

  public int getId() {
    return this.id;
  }

  public static JobStatus getFromId(int id)
  {
    for (JobStatus s : values()) {
      if (s.getId() == id) {
        return s;
      }
    }

    throw new IllegalArgumentException("invalid id " + id);
  }

  /**
   * Returns the same field as getAcceptsMessages. Both names read one value.
   */
  public boolean acceptsMessages()
  {
    return this.acceptsMessages;
  }

  public boolean getAcceptsMessages() {
    return this.acceptsMessages;
  }

  public boolean isCancellable()
  {
    return this.cancellable;
  }

  public boolean isAcceptable()
  {
    return this.acceptable;
  }

  public boolean isRateable()
  {
    return this.rateable;
  }

  public boolean isQuoteSelected() {
    return this.quoteSelected;
  }
}
