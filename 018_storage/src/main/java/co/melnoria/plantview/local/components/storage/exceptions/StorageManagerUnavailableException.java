/*
 * Unchecked failure for when the storage manager is unavailable, optionally carrying the API
 * response that reported it.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.StorageApiClient;

import java.util.Optional;

public class StorageManagerUnavailableException extends RuntimeException {
	protected StorageApiClient.StorageApiResponse response;
	/**
	 * Wraps the field in an Optional, so the no-argument constructor gives an empty result.
	 */
	public Optional<StorageApiClient.StorageApiResponse> getResponse() {
		return Optional.ofNullable(response);
	}
	public StorageManagerUnavailableException() {
		super();
	}
	/**
	 * The message is taken from the response, so a null response throws NullPointerException here.
	 */
	public StorageManagerUnavailableException(StorageApiClient.StorageApiResponse response) {
		super(response.getMessage());
		this.response = response;
	}
}
