package com.talnevio.ott.view;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * 播放器的媒体引擎。没有 ExoPlayer 依赖，用库自带的系统引擎（Android MediaPlayer）播放。
 * 播放器按 (Jzvd) 构造函数反射创建它。
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
