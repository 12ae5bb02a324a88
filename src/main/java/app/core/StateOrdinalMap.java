package app.core;

import kotlin.Metadata;
import kotlin.collections.State;

@Metadata(mv = {1, 1, 7}, k = 3, bv = {1, 0, 2})
public final class StateOrdinalMap {
    // Maps each State ordinal to its branch index in a when expression.
    public static final int[] $SwitchMap$kotlin$collections$State = new int[State.values().length];

    static {
        // Ordinals not listed stay 0, which matches no branch index.
        $SwitchMap$kotlin$collections$State[State.Done.ordinal()] = 1;
        $SwitchMap$kotlin$collections$State[State.Ready.ordinal()] = 2;
    }
}
