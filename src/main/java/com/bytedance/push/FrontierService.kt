/*
 * Declares no members of its own, so it uses only what FrontierServiceContract provides.
 */
package com.bytedance.push

import sdk.base.push.frontier.service.FrontierServiceContract

class FrontierService : FrontierServiceContract
