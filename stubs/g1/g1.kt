// Stand-in for the window library's executor that runs each task on the calling thread.
package g1

import java.util.concurrent.Executor

class a_2(type: Int) : Executor {
    override fun execute(command: Runnable) = command.run()
}
