package com.bytedance.services.apm.api;

import java.util.List;

/**
 * Lists what the process's open file descriptors point at, for the fd-leak report.
 */
public interface IFdCheck {
    List<String> getFdList();
}
