/*
 * Lists the quote states, each with a numeric id and a fixed set of flags for which actions the
 * state allows, such as cancelling, messaging, editing, accepting, paying or assigning. getFromId
 * turns a stored id back into a state, and the flag getters then answer per action.
 */
package com.brinono.iguanapro.model;

public enum QuoteStatus {

	/**
	 * Arguments follow the constructor order: id, cancellable, acceptsMessages, editable,
	 * visitable, acceptable, finishable, acceptsCashAdvance, payable, closeable, selected,
	 * assignable. For example, ACCEPTED (4) is not cancellable, but it accepts messages, is
	 * finishable, accepts a cash advance, and is closeable, selected and assignable.
	 */
	QUOTED(1, true, true, true, false, true, false, false, false, true, false, true), 
	ONSITE_REQUESTED(2, true, true, false, false, false, false, false, false, true, false, false), 
	ONSITE_ACCEPTED(3, true, true, false, false, false, false, false, false, true, false, true), 
	ACCEPTED(4, false, true, false, false, false, true, true, false, true, true, true), 
	/**
	 * CANCELLED and LOST have every flag false, so no action getter allows anything for them.
	 */
	CANCELLED(5, false, false, false, false, false, false, false, false, false, false, false), 
	FINISHED(6, false, false, false, false, false, false, false, true, false, true, false),
	INTENT(7, true, true, false, false, true, false, false, false, true, false, true), 
	LOST(8, false, false, false, false, false, false, false, false, false, false, false),
	APPROVAL_PENDING(9, false, true, false, false, false, false, false, false, false, true, true),
	REJECTED(10, false, false, false, false, false, false, false, false, false, true, false),
	INSTALLATION_INTENT(11, true, false, false, true, true, true, false, false, true, true, true);

	private int id;
	private boolean cancellable;
	private boolean acceptsMessages;
	private boolean editable;
	private boolean visitable;
	private boolean acceptable;
	private boolean finishable;
	private boolean acceptsCashAdvance;
	private boolean payable;
	private boolean closeable;
	private boolean selected;
	private boolean assignable;
	
	private QuoteStatus(int id, boolean cancellable, boolean acceptsMessages, boolean editable,
			boolean visitable, boolean acceptable, boolean finishable,
			boolean acceptsCashAdvance, boolean payable, boolean closeable,
			boolean selected, boolean assignable) {
		this.id = id;
		this.cancellable = cancellable;
		this.acceptsMessages = acceptsMessages;
		this.editable = editable;
		this.visitable = visitable;
		this.acceptable = acceptable;
		this.finishable = finishable;
		this.acceptsCashAdvance = acceptsCashAdvance;
		this.payable = payable;
		this.closeable = closeable;
		this.selected = selected;
		this.assignable = assignable;
	}
	public int getId() {
		return id;
	}
	
	public boolean acceptsMessages() {
		return acceptsMessages;
	}
	
	/**
	 * Returns the same field as acceptsMessages.
	 */
	public boolean getAcceptsMessages() {
		return acceptsMessages;
	}

	/**
	 * Returns the matching QuoteStatus for a jobStatus id.
	 */
	public static QuoteStatus getFromId(int id) {
		// Scans the eleven states in turn. Ids 1 to 11 are each used once, so at most one state
		// matches. An unknown id throws IllegalArgumentException with no message.
		for (QuoteStatus q : QuoteStatus.values()) {
			if (q.getId() == id) return q;
		}
		throw new IllegalArgumentException();
	}
		public boolean isCancellable() {
		return cancellable;
	}
	public boolean isEditable() {
		return editable;
	}
	public boolean isVisitable() {
		return visitable;
	}
	public boolean isAcceptable() {
		return acceptable;
	}
	public boolean isFinishable() {
		return finishable;
	}
	public boolean isAcceptsCashAdvance() {
		return acceptsCashAdvance;
	}
	public boolean isPayable() {
		return payable;
	}
	public boolean isCloseable() {
		return closeable;
	}
	public boolean isSelected() {
		return selected;
	}
	public boolean isAssignable() {
		return assignable;
	}
	
}
