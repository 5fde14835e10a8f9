/*
 * Keeps a stack of scope markers for each thread. Callers push a marker when they enter a scope.
 * When they leave, they pop the public stack field directly.
 */
package ext.core.host;

import java.util.Stack;

public class ScopeStacks {

    public static final ThreadLocal<ScopeStack> localStacks;

    static {
        new ThreadLocal<StackSeed>() {
            {
                this.seed = new StackSeed();
            }

            public StackSeed seed;

            @Override
            public StackSeed initialValue() {
                return seed;
            }
        };
        // initialValue creates a new ScopeStack, so get() hands out one instance per thread.
        localStacks = new ThreadLocal<ScopeStack>() {
            {
                this.stack = new ScopeStack();
            }

            public ScopeStack stack;

            @Override
            public ScopeStack initialValue() {
                return new ScopeStack();
            }
        };
    }

    public static class StackSeed {
        public StackSeed() {
            new Stack<>();
        }
    }


    /**
     * The stack is raw-typed and holds only the null markers pushed by push.
     */
    public static class ScopeStack {
        public Stack stack = new Stack<>();

        /**
         * Pushes null, so entries carry no data. Only the number of entries changes, and each push
         * needs a matching pop on stack.
         */
        public void push() {
            stack.push(null);
        }
    }
}
