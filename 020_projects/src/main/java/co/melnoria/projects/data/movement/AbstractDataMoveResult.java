/*
 * Base result of an export or import, holding a status code, an optional message or error, and the
 * context used.
 */
package co.melnoria.projects.data.movement;

import co.melnoria.components.shared.errors.ThrowableUtils;

import java.util.Optional;

public abstract class AbstractDataMoveResult <T extends AbstractDataMoveContext> {
	
	/**
	 * 0 means OK; the failure paths shown all set 12.
	 */
	protected int code = 0;
	
	protected String message;
	
	protected Throwable error;
	
	protected T context;
	
	public Throwable getError() {
		return error;
	}
	
	public String getErrorMessage() {
		// Returns null when no error is set.
		return Optional.ofNullable(error).map(ThrowableUtils::resolveCauseMessage).orElse(null);
	}
	
	public String getMessage() {
		return message;
	}
	
	public T getContext() {
		return context;
	}
	
	public int getCode() {
		return code;
	}
	
	public boolean isOk() {
		return code == 0;
	}
	
	public boolean isKo() {
		return !isOk();
	}
	
	public AbstractDataMoveResult(T context) {
		super();
		this.context = context;
	}
	
	public AbstractDataMoveResult(T context, Throwable error) {
		this(context);
		this.code = findCode(error);
		this.error = error;
	} 
	
	public AbstractDataMoveResult(T context, String message) {
		this(context);
		this.code = findCode(message);
		this.message = message;
	}
	
	/**
	 * Any non-null message or error gives 12, so passing null builds an OK result.
	 */
	private int findCode(Object data) {
		return data == null ? 0 : 12;
	}
	

}
