package agent;

import android.content.SharedPreferences;

/**
 * Where the agent keeps its settings between starts.
 */
public final class AgentStorage {
    public SharedPreferences preferences;
}
