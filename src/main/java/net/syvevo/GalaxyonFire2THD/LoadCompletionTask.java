/*
 * Runs when loading ends: it launches the game if Load's status is LOAD_SUCCESS, and otherwise
 * shows the error for whatever status was left.
 */
package net.syvevo.GalaxyonFire2THD;

final class LoadCompletionTask implements Runnable {
    
    public final void run()
    {
        if(loadActivity.currentStatus == LoadState.LOAD_SUCCESS) {
            loadActivity.launchGame();
        } else
        {
            loadActivity.showError();
        }
    }

    private Load loadActivity;

    LoadCompletionTask(Load load)
    {
        
        loadActivity = load;
    }
}
