/*
 * Contract for the UI layer over the player. It is bound to a player manager, and optionally to a
 * multi-player manager, and is offered key events through interceptKeyDown. It also starts and
 * stops the progress updates the UIs show, and can be enabled, shown or hidden as a whole.
 */
package dradelor.sdk.support.player.manager.manager;

import android.view.KeyEvent;
import android.view.View;

import dradelor.sdk.support.player.manager.ui.IPlayerUI;
import dradelor.sdk.support.player.manager.ui.UIType;

import java.util.List;

/**
 * 播放器界面管理: keeps one IPlayerUI per UIType and shows one of them at a time.
 */
public interface IPlayerUIManager {

    void init(PlayerUIConfiguration configuration);

    void release();

    void addUI(IPlayerUI ui);

    void addUI(List<IPlayerUI> uiList);

    void clearUI();

    void removeUI(IPlayerUI ui);

    void showUI(UIType uiType);

    void show(boolean show);

    void startPlayerProgress();

    void stopPlayerProgress();

    void stop();

    IPlayerUI getUI(UIType uiType);

    IPlayerUI getCurrentUI();

    void setPlayerManager(IPlayerManager playerManager);

    void setMultiPlayerManager(IPlayerManager multiPlayerManager);

    void setEnabled(boolean enabled);

    void resume();

    boolean interceptKeyDown(int keyCode, KeyEvent event);

    View getRootView();

    PlayerUIConfiguration getPlayerUIConfiguration();
}
