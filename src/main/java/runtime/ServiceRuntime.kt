/*
 * Declares the Scheduler and Uploader marker interfaces and ServiceRuntime, an immutable holder
 * bundling four component modules with a scheduler, an uploader and options.
 */
package runtime

import core.Options
import module.ComponentModule

interface Scheduler

interface Uploader

class ServiceRuntime(
    @JvmField val firstModule: ComponentModule,
    @JvmField val secondModule: ComponentModule,
    @JvmField val thirdModule: ComponentModule,
    @JvmField val fourthModule: ComponentModule,
    @JvmField val scheduler: Scheduler,
    @JvmField val uploader: Uploader,
    @JvmField val options: Options
)
