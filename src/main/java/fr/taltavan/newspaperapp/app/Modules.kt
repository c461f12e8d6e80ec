/*
 * Koin definitions where each injection of the view model builds a new NewspaperViewModel, while
 * NewspaperRepository is one shared instance.
 */
package fr.taltavan.newspaperapp.app

import fr.taltavan.newspaperapp.app.milibris.repositories.NewspaperRepository
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import org.koin.dsl.module

val viewModelModule = module {
    factory { NewspaperViewModel() }
}

val repositoryModule = module{
    single { NewspaperRepository() }
}
