/*
 * Holds the game id that UCGameSdk.initSdk checks.
 */
package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the game's parameters for init.
 */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
