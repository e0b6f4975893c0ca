/*
 * Builds LoadingViewModel instances for Dagger from five repository providers. create stores the
 * providers; each get call asks every provider for a value and hands the values, in a fixed order,
 * to newInstance, which calls the constructor. newInstance can also be called directly when the
 * repositories are already at hand, skipping the providers entirely.
 */
package fr.tallano.cwallet.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fr.tallano.cwallet.cwalletsdk.data.repository.BrandsRepository;
import fr.tallano.cwallet.cwalletsdk.data.repository.GamesRepository;
import fr.tallano.cwallet.cwalletsdk.data.repository.RetailersRepository;
import fr.tallano.cwallet.cwalletsdk.data.repository.SponsorshipRepository;
import fr.tallano.cwallet.cwalletsdk.data.repository.UserRepository;

public final class LoadingViewModel_Factory implements Factory<LoadingViewModel> {
  /**
   * Providers are kept instead of values, so each get call fetches its dependencies again; whether
   * those are the same objects each time depends on how the providers are bound.
   */
  private final Provider<RetailersRepository> retailersRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<BrandsRepository> brandsRepositoryProvider;

  private final Provider<SponsorshipRepository> sponsorshipRepositoryProvider;

  private final Provider<GamesRepository> gamesRepositoryProvider;

  private LoadingViewModel_Factory(Provider<RetailersRepository> retailersRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BrandsRepository> brandsRepositoryProvider,
      Provider<SponsorshipRepository> sponsorshipRepositoryProvider,
      Provider<GamesRepository> gamesRepositoryProvider) {
    this.retailersRepositoryProvider = retailersRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.brandsRepositoryProvider = brandsRepositoryProvider;
    this.sponsorshipRepositoryProvider = sponsorshipRepositoryProvider;
    this.gamesRepositoryProvider = gamesRepositoryProvider;
  }

  @Override
  public LoadingViewModel get() {
    // Calls the providers in argument order: retailers, user, brands, sponsorship, games; if one
    // throws, construction stops before the view model exists and later providers are not called.
    return newInstance(retailersRepositoryProvider.get(), userRepositoryProvider.get(), brandsRepositoryProvider.get(), sponsorshipRepositoryProvider.get(), gamesRepositoryProvider.get());
  }

  public static LoadingViewModel_Factory create(
      Provider<RetailersRepository> retailersRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<BrandsRepository> brandsRepositoryProvider,
      Provider<SponsorshipRepository> sponsorshipRepositoryProvider,
      Provider<GamesRepository> gamesRepositoryProvider) {
    // Returns a new factory on every call and does no lookup until get runs.
    return new LoadingViewModel_Factory(retailersRepositoryProvider, userRepositoryProvider, brandsRepositoryProvider, sponsorshipRepositoryProvider, gamesRepositoryProvider);
  }

  public static LoadingViewModel newInstance(RetailersRepository retailersRepository,
      UserRepository userRepository, BrandsRepository brandsRepository,
      SponsorshipRepository sponsorshipRepository, GamesRepository gamesRepository) {
    // Argument order must match the constructor's parameters exactly, since several are passed
    // positionally.
    return new LoadingViewModel(retailersRepository, userRepository, brandsRepository, sponsorshipRepository, gamesRepository);
  }
}
