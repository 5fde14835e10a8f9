package net.jalvovia.client;

/**
 * The outcome of an enqueued call, delivered on the Retrofit's callback executor (the main
 * thread): the response (successful or not), or the failure that stopped the call.
 */
public interface Callback<T> {

    void onResponse(Call<T> call, ApiResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
