/*
 * AskNoticeManager.checkNotice posts this with a delay. It rebuilds the newest notice from
 * PublicMessageCache and shows it through the manager when a context exists, showing is enabled,
 * and the notice's id is not recorded as seen.
 */
package com.branetec.vrclient.noticemanager;

import com.branetec.vrclient.config.Logger;

class NoticeDisplayRunnable implements Runnable {
    final AskNoticeManager owner;

    NoticeDisplayRunnable(AskNoticeManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 最新一条
        NoticeInfo messageInfo = new NoticeInfo();
        messageInfo.msgId = PublicMessageCache
                .getNewestId(owner.context);
        messageInfo.title = PublicMessageCache
                .getNewestTitle(owner.context);
        messageInfo.content = PublicMessageCache
                .getNewestContent(owner.context);
        // Once the id is recorded as seen, this path never shows the notice again.
        messageInfo.saw = PublicMessageCache
                .hasSawPublicMessageId(
                        owner.context,
                        String.valueOf(messageInfo.msgId)
                );
        Logger.debug(AskNoticeManager.TAG,
                "messageInfo.saw: " + messageInfo.saw
                        + " LgMessageService.canShowPublicMessage(): "
                        + LgMessageService.getCanShow());
        if (owner.context != null && LgMessageService.getCanShow()) {
            if (!messageInfo.saw) {
                // 存在新的公告，直接展示
                owner.showMessageDialog(messageInfo, 1);
            }
        }
    }
}
