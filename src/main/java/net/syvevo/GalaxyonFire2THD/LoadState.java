/*
 * Outcomes of the loading flow; in LoadCompletionTask, LOAD_SUCCESS launches the game and every
 * other value shows Load's error.
 */
package net.syvevo.GalaxyonFire2THD;

enum LoadState {

    LOAD_START, LOAD_SUCCESS, LOAD_CONNECTION_FAILED_IO, LOAD_CONNECTION_FAILED, LOAD_NO_MEMORY, LOAD_USER_CANCELED, LOAD_STREAM_ERROR, LOAD_SECURITY_ERROR, LOAD_FILE_ERROR, LICENCE_NOT_VALID;
}
